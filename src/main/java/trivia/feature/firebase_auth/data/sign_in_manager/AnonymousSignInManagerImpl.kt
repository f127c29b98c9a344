/*
 * Signs the app in as an anonymous Firebase user and returns the new user's uid as an Outcome. Any
 * current user is signed out first. The sign-in then runs on the IO dispatcher, where the result
 * handler turns the sign-in task into a uid. Any Throwable raised while handling that task goes to
 * the exception handler, which tags it as an anonymous sign-in and yields an error Outcome.
 */
package trivia.feature.firebase_auth.data.sign_in_manager

import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.withContext
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseAuthExceptionHandler
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseAuthResultHandler
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.feature.firebase_auth.domain.model.SignInAction
import trivia.feature.firebase_auth.domain.sign_in_manager.AnonymousSignInManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class AnonymousSignInManagerImpl(
    private val firebaseAuth: FirebaseAuth,
    private val firebaseUserManager: FirebaseUserManager,
    private val firebaseAuthExceptionHandler: FirebaseAuthExceptionHandler,
    private val firebaseAuthResultHandler: FirebaseAuthResultHandler,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
) : AnonymousSignInManager {


    override suspend fun signInAnonymously(): Outcome<String> {
        // Sign-out runs on the caller's dispatcher before the switch to IO, unlike the
        // custom-token path, which signs out inside its IO block.
        firebaseUserManager.signOut()

        return withContext(dispatcherProvider.io()) {

            logger.logEventMessage(
                "login",
                "signInAnonymously",
                OkLogLevel.INFO
            )

            // run makes the sign-in task the receiver, so this in the handler call below refers to
            // that task.
            firebaseAuth.signInAnonymously().run {
                try {
                    // Any Throwable thrown while the handler processes the task is caught below
                    // instead of escaping signInAnonymously.
                    val uid = firebaseAuthResultHandler.handle(
                        authResultTask = this,
                        caller = "signInAnonymously"
                    )
                    Outcome.Success(uid)
                } catch (e: Throwable) {
                    // The labeled return leaves withContext directly with the mapped error;
                    // providerToken is null because anonymous sign-in has no provider token.
                    return@withContext firebaseAuthExceptionHandler.handleException(
                        exception = e,
                        action = SignInAction.SIGN_IN,
                        provider = AnyProvider.ANONYMOUS,
                        providerToken = null
                    ).asError()
                }
            }
        }
    }
}
