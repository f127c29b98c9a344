/*
 * Pairs a profile with a token model as one value-compared result.
 */
package trivia.feature.profile.domain.model

import trivia.feature.auth.domain.model.TokenModel

data class CompleteRegistrationResponse(
    val profile: ProfileModel,
    val token: TokenModel,
)
