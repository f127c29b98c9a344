/*
 * Signs a user into Firebase with a token from a custom provider and returns the resulting uid as
 * an Outcome. All of the work runs on the IO dispatcher: it logs the provider name, signs out any
 * current user, starts the custom-token sign-in and passes the task to the result handler.
 * Throwables from that handling go to the exception handler, which receives the provider mapped to
 * its general provider type and the raw token.
 */
package trivia.feature.firebase_auth.data.sign_in_manager

import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.withContext
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseAuthExceptionHandler
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseAuthResultHandler
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.model.CustomSignInProvider
import trivia.feature.firebase_auth.domain.model.SignInAction
import trivia.feature.firebase_auth.domain.model.toAnyProvider
import trivia.feature.firebase_auth.domain.sign_in_manager.CustomProviderSignInManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class CustomProviderSignInManagerImpl(
    private val firebaseAuth: FirebaseAuth,
    private val firebaseUserManager: FirebaseUserManager,
    private val firebaseAuthExceptionHandler: FirebaseAuthExceptionHandler,
    private val firebaseAuthResultHandler: FirebaseAuthResultHandler,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
) : CustomProviderSignInManager {

    /**
     * Returns Outcome.Success holding the uid, or the exception handler's result wrapped as an
     * error.
     */
    override suspend fun signInWithCustomToken2(
        customSignInProvider: CustomSignInProvider,
        providerToken: String
    ): Outcome<String> {
        return withContext(dispatcherProvider.io()) {

            // The log entry is written before sign-out and sign-in, so the attempt is recorded
            // even when the sign-in later fails.
            logger.logEventMessage(
                "login",
                "signInWithCustomProvider: ${customSignInProvider.name}",
                OkLogLevel.INFO
            )

            /**
             *  sign the current firebase user out before all sign in actions
             */
            firebaseUserManager.signOut()

            // As in the anonymous manager, run makes the sign-in task the receiver that is passed
            // to the handler as this.
            firebaseAuth.signInWithCustomToken(providerToken).run {
                try {
                    val uid = firebaseAuthResultHandler.handle(
                        authResultTask = this,
                        caller = "signInWithCustomProvider: ${customSignInProvider.name}"
                    )
                    Outcome.Success(uid)
                } catch (e: Throwable) {
                    // Unlike the anonymous path, the provider token is forwarded, and
                    // toAnyProvider converts the custom provider into the provider type the
                    // exception handler takes.
                    return@withContext firebaseAuthExceptionHandler.handleException(
                        exception = e,
                        action = SignInAction.SIGN_IN,
                        provider = customSignInProvider.toAnyProvider(),
                        providerToken = providerToken
                    ).asError()
                }
            }
        }
    }
}
