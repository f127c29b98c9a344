/*
 * Reports whether the refresh token is expired, treating its stored expiry as seconds against the
 * offset-adjusted millisecond clock.
 */
package trivia.feature.auth.domain.refresh_auth

import trivia.library.core.app_session.OffsetContainer

class IsRefreshTokenExpired(
    private val refreshAuthRepository: RefreshAuthRepository,
    private val offsetContainer: OffsetContainer,
) {

    suspend operator fun invoke(): Boolean {
        return try {
            with(refreshAuthRepository.getRefreshTokenExpiry()) {
                // Expiry equal to the current second counts as expired.
                this < 0L || this * 1000 <= offsetContainer.currentTimeMillis()
            }
        } catch (e: Throwable) {
            // Read failures count as expired, so callers fall to the expired path.
            true
        }
    }

}
