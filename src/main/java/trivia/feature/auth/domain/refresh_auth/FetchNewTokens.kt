/*
 * Asks the repository for new tokens, logs the attempt and returns the result unchanged. A 4xx
 * result is logged as a warning and, unless disabled, posts a ForceLogoutEvent on RxBus for
 * subscribers to act on.
 */
package trivia.feature.auth.domain.refresh_auth

import trivia.feature.auth.domain.model.TokenWithResponseCode
import trivia.library.core.RxBus
import trivia.library.core.app_session.model.ForceLogoutEvent
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class FetchNewTokens(
    private val refreshAuthRepository: RefreshAuthRepository,
    private val logger: OKLogger,
) {

    /**
     * We will logout only on errors with code from 400 to 499 range
     */
    suspend operator fun invoke(
        forceLogout: Boolean = true,
    ): TokenWithResponseCode {
        logger.logEventMessage(
            "login",
            "FetchNewTokens, force:$forceLogout",
            OkLogLevel.INFO,
        )
        // The call's failures are not caught here, so any exception propagates to the caller and
        // no logout event is posted.
        val response = refreshAuthRepository.refreshTokens()
        // Inclusive range, so 400 and 499 both match; 5xx and 3xx codes return silently.
        if (response.code in 400..499) {
            logger.logEventMessage(
                "login",
                "FetchNewTokens responseCode: ${response.code}. ForceLogout = $forceLogout",
                OkLogLevel.WARNING,
            )

            // Passing false lets a caller try a refresh without ending the session on rejection.
            if (forceLogout) {
                RxBus.post(ForceLogoutEvent())
            }
        }
        // The response is returned on every path, so callers can inspect the code themselves.
        return response
    }
}
