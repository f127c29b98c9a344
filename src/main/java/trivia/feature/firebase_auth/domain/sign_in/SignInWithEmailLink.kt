/*
 * Completes email-link sign-in in Firebase, then exchanges the resulting Firebase ID token for a
 * backend bearer token.
 */
package trivia.feature.firebase_auth.domain.sign_in

import trivia.feature.firebase_auth.domain.bearer.FetchBearerToken
import trivia.feature.firebase_auth.domain.sign_in_manager.EmailSignInManager
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class SignInWithEmailLink constructor(
    private val emailSignInManager: EmailSignInManager,
    private val fetchBearerToken: FetchBearerToken,
    private val logger: OKLogger,
) {

    /**
     * An error from signInWithEmailLink2 is returned without calling the backend; otherwise its
     * data is passed on as the ID token, and fetchBearerToken's outcome becomes the result.
     */
    suspend fun signIn(emailLink: String) =
        emailSignInManager.signInWithEmailLink2(emailLink = emailLink).let {
            when (it) {
                is Outcome.Error -> it.asError()
                is Outcome.Success -> {
                    logger.logEventMessage(
                        "login",
                        "SignInWithEmailLink call backend api",
                        OkLogLevel.INFO
                    )
                    fetchBearerToken(firebaseIdToken = it.data)
                }
            }
        }


}
