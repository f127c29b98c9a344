/*
 * Pairs an optional token with an integer code.
 */
package trivia.feature.auth.domain.model

data class TokenWithResponseCode(val token: TokenModel?, val code: Int) {
    /**
     * Reads as an empty string when token is null.
     */
    val bearerToken: String
        get() = token?.bearerToken ?: ""
}
