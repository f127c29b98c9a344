/*
 * Signs in with Google from one of two inputs. A sign-in result Intent is parsed into a token by
 * the sign-in manager, while a token string already in hand is logged as a resumed login. Either
 * way, the token then goes to the provider sign-in step as a Google provider.
 */
package trivia.feature.google_login.domain

import android.content.Intent
import trivia.feature.firebase_auth.domain.model.SignInProvider
import trivia.feature.firebase_auth.domain.sign_in.SignInWithProvider
import trivia.library.core.wrapper.Either
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class GoogleLogin(
    private val googleSignInManager: GoogleSignInManager,
    private val signInWithProvider: SignInWithProvider,
    private val logger: OKLogger
) {
    suspend fun login(googleResult: Either<Intent, String>): Response {
        val idToken = when (googleResult) {
            is Either.Left -> {
                val googleSignInResult = googleSignInManager.parseSignInResult(googleResult.value)
                // A parse error ends login at once through asError, so the sign-in step is never
                // reached.
                when (googleSignInResult) {
                    is Outcome.Error -> return googleSignInResult.asError()
                    else -> (googleSignInResult as Outcome.Success<String>).data
                }
            }
            is Either.Right -> {
                logger.logEventMessage("login", "Resume GoogleLogin", OkLogLevel.INFO)
                googleResult.value
            }
        }
        return signInWithProvider(SignInProvider.GOOGLE, idToken)
    }
}
