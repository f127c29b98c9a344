/*
 * Pairs a user profile with its bearer and refresh tokens.
 */
package trivia.feature.auth.domain.model

class FirebaseToBearerResponse(
    val profile: ProfileDto,
    val token: TokenModel
)
