/*
 * Signs a user in to Firebase, or links or re-authenticates the current user, using a Google or
 * Facebook token. Each method runs on the IO dispatcher, logs the attempt and builds a provider
 * credential from the token. It then starts the matching FirebaseAuth task and hands that task to
 * FirebaseAuthResultHandler, which returns the user ID. Throwables from that step go to
 * FirebaseAuthExceptionHandler with the SignInAction, the mapped provider and the token. Linking
 * and re-authentication require auth.currentUser, while sign-in first signs out through
 * FirebaseUserManager.
 */
package trivia.feature.firebase_auth.data.sign_in_manager

import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.withContext
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseAuthExceptionHandler
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseAuthResultHandler
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.model.SignInAction
import trivia.feature.firebase_auth.domain.model.SignInProvider
import trivia.feature.firebase_auth.domain.model.toAnyProvider
import trivia.feature.firebase_auth.domain.sign_in_manager.ProviderSignInManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

/**
 * Holds no mutable state, only its injected collaborators, so its methods share nothing between
 * calls beyond what FirebaseAuth itself keeps.
 */
class ProviderSignInManagerImpl(
    private val auth: FirebaseAuth,
    private val userManager: FirebaseUserManager,
    private val exceptionHandler: FirebaseAuthExceptionHandler,
    private val resultHandler: FirebaseAuthResultHandler,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider
) : ProviderSignInManager {

    /**
     * Attaches the provider credential to the already signed-in user and returns the user ID that
     * resultHandler extracts from the link result.
     */
    override suspend fun linkWithProvider(
        signInProvider: SignInProvider,
        providerToken: String
    ): Outcome<String> {
        // All the Firebase work, logging and error mapping run inside this IO context, so callers
        // may invoke this from the main thread.
        return withContext(dispatcherProvider.io()) {
            val action = SignInAction.LINK
            val provider = signInProvider.toAnyProvider()
            logger.logEventMessage(
                "login",
                "linkWithProvider: ${signInProvider.name}",
                OkLogLevel.INFO
            )

            // Linking has no account to attach to without a signed-in user, so a null user ends
            // the call early with LoginRequired and no Firebase task is started.
            val currentUser = auth.currentUser
            if (currentUser == null) {
                logger.logEvent(
                    "login",
                    mapOf(
                        "caller" to "linkWithProvider",
                        "data" to "currentUser==null, provider:${signInProvider.name}"
                    ),
                    OkLogLevel.ERROR
                )
                return@withContext Outcome.Error(FailureType.LoginRequired)
            }

            // The when is an expression, so it must cover every SignInProvider; a new provider
            // value fails to compile until a branch is added here and in the other two methods.
            val task = when (signInProvider) {
                // For Google the token is passed as the ID token, and the access token is null.
                SignInProvider.GOOGLE -> currentUser.linkWithCredential(
                    GoogleAuthProvider.getCredential(
                        providerToken,
                        null
                    )
                )

                SignInProvider.FACEBOOK -> currentUser.linkWithCredential(FacebookAuthProvider.getCredential(providerToken))
            }

            try {
                // The label string is passed with the task, for example "linkWithProvider[GOOGLE]"
                // for a Google link.
                val userId = resultHandler.handle(
                    task,
                    "linkWithProvider[${signInProvider.name}]"
                )

                return@withContext Outcome.Success(userId)
            } catch (exception: Throwable) {
                // The catch covers the handling of the task; the handler receives the token too
                // and maps the exception to a failure that asError wraps as the Outcome.
                return@withContext exceptionHandler.handleException(
                    exception,
                    action,
                    provider,
                    providerToken
                ).asError()
            }
        }
    }

    /**
     * Re-authenticates the current user with a fresh provider token, the same way linking does,
     * but it discards the user ID and reports only success or failure.
     */
    suspend fun reAuthenticateWithProvider(
        signInProvider: SignInProvider,
        providerToken: String
    ): Outcome<Unit> {
        return withContext(dispatcherProvider.io()) {
            val action = SignInAction.RE_AUTHENTICATE
            val provider = signInProvider.toAnyProvider()
            logger.logEventMessage(
                "login",
                "reAuthenticateWithProvider: ${signInProvider.name}",
                OkLogLevel.INFO
            )

            val currentUser = auth.currentUser
            if (currentUser == null) {
                logger.logEvent(
                    "login",
                    mapOf(
                        "caller" to "reAuthenticateWithProvider",
                        "data" to "currentUser==null, provider:${signInProvider.name}"
                    ),
                    OkLogLevel.ERROR
                )
                return@withContext Outcome.Error(FailureType.LoginRequired)
            }

            val task = when (signInProvider) {
                SignInProvider.GOOGLE -> currentUser.reauthenticateAndRetrieveData(
                    GoogleAuthProvider.getCredential(
                        providerToken,
                        null
                    )
                )

                SignInProvider.FACEBOOK -> currentUser.reauthenticateAndRetrieveData(FacebookAuthProvider.getCredential(providerToken))
            }

            try {
                // The returned user ID is ignored; only whether handle completes or throws decides
                // the outcome.
                resultHandler.handle(
                    task,
                    "reAuthenticateWithProvider[${signInProvider.name}]"
                )

                return@withContext Outcome.Success(Unit)
            } catch (exception: Throwable) {
                return@withContext exceptionHandler.handleException(
                    exception,
                    action,
                    provider,
                    providerToken
                )
            }
        }
    }

    /**
     * Replaces any current session with the provider account and returns the new user ID.
     */
    override suspend fun signInWithProvider(
        signInProvider: SignInProvider,
        providerToken: String
    ): Outcome<String> {
        return withContext(dispatcherProvider.io()) {
            val action = SignInAction.SIGN_IN
            val provider = signInProvider.toAnyProvider()
            logger.logEventMessage(
                "login",
                "signInWithProvider: ${signInProvider.name}",
                OkLogLevel.INFO
            )
            // The current user is signed out, awaited, before the credential sign-in starts.
            userManager.signOut()

            // Unlike the other two methods, this calls FirebaseAuth directly rather than a user,
            // so no signed-in user is needed.
            val task = when (signInProvider) {
                SignInProvider.GOOGLE -> auth.signInWithCredential(GoogleAuthProvider.getCredential(providerToken, null))

                SignInProvider.FACEBOOK -> auth.signInWithCredential(FacebookAuthProvider.getCredential(providerToken))
            }

            try {
                val userId = resultHandler.handle(task, "signInWithProvider[${signInProvider.name}]")

                return@withContext Outcome.Success(userId)
            } catch (exception: Throwable) {
                return@withContext exceptionHandler.handleException(
                    exception,
                    action,
                    provider,
                    providerToken
                ).asError()
            }
        }
    }
}
