/*
 * Pairs a pre-token's expiry time with a server time and reports whether that expiry has passed.
 */
package trivia.feature.auth.domain.model

class FetchPreTokenResponseModel(
    private val preToken: PreTokenModel,
    val serverTime: Long,
) {

    /**
     * The offset parameter has no default, so callers that skip currentTime must pass offset by
     * name.
     */
    fun isPreTokenExpired(currentTime: Long = System.currentTimeMillis(), offset: Long): Boolean {
        // The stored expiry is in seconds, so it is scaled to milliseconds. An expiry of 1000 with
        // an offset of 5000 counts as expired once currentTime passes 995000.
        val bearerTokenExpiresMills = preToken.bearerTokenExpiresAt.times(1000)
        return currentTime + offset > bearerTokenExpiresMills
    }

    class PreTokenModel(private val bearerToken: String, val bearerTokenExpiresAt: Long)
}
