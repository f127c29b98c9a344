/*
 * Holds bearer and refresh tokens, each with its own expiry.
 */
package trivia.feature.auth.domain.model

class TokenModel(
    val bearerToken: String,
    val bearerTokenExpiresAt: Long,
    val refreshToken: String,
    val refreshTokenExpiresAt: Long,
)
