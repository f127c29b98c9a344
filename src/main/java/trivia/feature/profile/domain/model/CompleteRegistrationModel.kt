/*
 * Carries a user name and a refresh token together as one value-compared model.
 */
package trivia.feature.profile.domain.model

data class CompleteRegistrationModel(
    val userName: String,
    val refreshToken: String,
)
