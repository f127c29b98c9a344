/*
 * Resumes the backend session by fetching the current Firebase ID token and handing it to
 * FetchBearerToken, whose outcome is returned unchanged.
 */
package trivia.feature.firebase_auth.domain.bearer

import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

// resumes the backend session from the current Firebase user
class ResumeSignIn (
    private val firebaseUserManager: FirebaseUserManager,
    private val logger: OKLogger,
    private val fetchBearerToken: FetchBearerToken
) {
    suspend operator fun invoke(): Outcome<Any> {
        // resume, if stored user exists, then get idToken
        val idToken = firebaseUserManager.getIdToken()
        // With no token there is nothing to resume. The error wraps a message-less Throwable, so
        // callers see only FailureType.Unknown.
        if (idToken == null) {
            logger.logEventMessage("login", "ResumeSignIn idToken null", OkLogLevel.ERROR)
            return Outcome.Error(FailureType.Unknown(Throwable()))
        } else {
            logger.logEventMessage("login", "ResumeSignIn call backend api", OkLogLevel.INFO)
            return fetchBearerToken(idToken)
        }
    }
}
