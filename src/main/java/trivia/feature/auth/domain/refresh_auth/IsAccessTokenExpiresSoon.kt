/*
 * Reports whether the access token is expired or will expire within three days. It uses the same
 * second-to-millisecond comparison as the plain expiry check.
 */
package trivia.feature.auth.domain.refresh_auth

import trivia.library.core.app_session.OffsetContainer

class IsAccessTokenExpiresSoon(
    private val refreshAuthRepository: RefreshAuthRepository,
    private val offsetContainer: OffsetContainer,
) {

    suspend operator fun invoke(): Boolean {
        return try {
            with(refreshAuthRepository.getAccessTokenExpiry()) {
                // With expiry 1000 s, the result is true once the clock reaches 1000000 −
                // 259200000 ms, and negative expiry always counts.
                this < 0L || this * 1000 <= offsetContainer.currentTimeMillis() + THREE_DAYS
            }
        } catch (e: Throwable) {
            true
        }
    }

    companion object {
        /**
         * 72 hours in milliseconds, which is 259200000.
         */
        private const val THREE_DAYS = 72 * 60 * 60 * 1000L
    }
}
