/*
 * Runs Firebase web-provider OAuth flows for linking, sign-in, reauthentication and resuming a
 * pending result, each on the IO dispatcher, and wraps the outcome in an Outcome. Link, sign-in
 * and reauthentication build an OAuthProvider through createBuilder, start the matching
 * activity-based Firebase task, then pass that task to FirebaseAuthResultHandler. Resuming reuses
 * firebaseAuth.pendingAuthResult instead of starting a task. Any Throwable raised while the task
 * is handled goes to FirebaseAuthExceptionHandler, tagged with the SignInAction for that flow.
 * Link and reauthentication need a signed-in user; sign-in signs the current user out first.
 */
package trivia.feature.firebase_auth.data.sign_in_manager

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GithubAuthProvider
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.auth.TwitterAuthProvider
import kotlinx.coroutines.withContext
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseAuthExceptionHandler
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseAuthResultHandler
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.model.SignInAction
import trivia.feature.firebase_auth.domain.model.WebSignInProvider
import trivia.feature.firebase_auth.domain.model.toAnyProvider
import trivia.feature.firebase_auth.domain.sign_in_manager.WebProviderSignInManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.localization.LocaleManager
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

/**
 * Holds no state of its own; every call reads the current user and pending result directly from
 * firebaseAuth.
 */
class WebProviderSignInManagerImpl(
    private val firebaseAuth: FirebaseAuth,
    private val firebaseUserManager: FirebaseUserManager,
    private val firebaseAuthExceptionHandler: FirebaseAuthExceptionHandler,
    private val firebaseAuthResultHandler: FirebaseAuthResultHandler,
    private val localeManager: LocaleManager,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider
) : WebProviderSignInManager {

    /**
     * On success, carries the String that firebaseAuthResultHandler returns for the finished link
     * task.
     */
    override suspend fun linkWithWebProvider(provider: WebSignInProvider, activity: Activity): Outcome<String> {
        return withContext(dispatcherProvider.io()) {
            logger.logEventMessage("login", "linkWithWebProvider: ${provider.name}", OkLogLevel.INFO)
            val currentUser = firebaseAuth.currentUser
            if (currentUser == null) {
                logger.logEvent(
                    "login",
                    mapOf("caller" to "linkWithWebProvider", "data" to "currentUser==null, provider:${provider.name}"),
                    OkLogLevel.ERROR
                )
                // Returned before any activity is launched, so no web flow opens when nobody is
                // signed in.
                return@withContext Outcome.Error(FailureType.LoginRequired)
            }
            val oauthProvider = createBuilder(provider).build()
            val task: Task<AuthResult> = currentUser.startActivityForLinkWithProvider(activity, oauthProvider)
            try {
                // The label includes the provider name so log lines from the handler can be told
                // apart per provider.
                val result = firebaseAuthResultHandler.handle(task, "linkWithWebProvider[${provider.name}]")
                Outcome.Success(result)
            } catch (e: Throwable) {
                // The fourth argument is always null here; the handler's result becomes the Error
                // outcome through asError.
                firebaseAuthExceptionHandler.handleException(e, action = SignInAction.LINK, provider = provider.toAnyProvider(), null)
                    .asError()
            }
        }
    }

    /**
     * Because signOut runs first, a web flow that fails or is cancelled leaves no user signed in.
     */
    override suspend fun signInWithWebProvider(provider: WebSignInProvider, activity: Activity): Outcome<String> {
        return withContext(dispatcherProvider.io()) {
            logger.logEventMessage("login", "signInWithWebProvider: ${provider.name}", OkLogLevel.INFO)

            // The current user is signed out before the web flow opens.
            firebaseUserManager.signOut()

            val oauthProvider = createBuilder(provider).build()
            val task: Task<AuthResult> = firebaseAuth.startActivityForSignInWithProvider(activity, oauthProvider)
            try {
                val result = firebaseAuthResultHandler.handle(task, "signInWithWebProvider[${provider.name}]")
                Outcome.Success(result)
            } catch (e: Throwable) {
                firebaseAuthExceptionHandler.handleException(e, action = SignInAction.SIGN_IN, provider = provider.toAnyProvider(), null)
                    .asError()
            }
        }
    }

    /**
     * Completes a web provider sign-in whose result is still pending, if there is one.
     */
    internal suspend fun processPendingWebProviderSignIn(
        provider: WebSignInProvider,
    ): Outcome<String?> {
        return withContext(dispatcherProvider.io()) {
            // Success(null) means there is nothing to resume, which callers can tell apart from an
            // Error.
            val pendingTask = firebaseAuth.pendingAuthResult ?: return@withContext Outcome.Success(null)

            logger.logEventMessage(
                "login",
                "processPendingWebProviderSignIn",
                OkLogLevel.INFO,
            )

            try {
                // The pending task goes through the same result handler as a freshly started flow.
                // Failures are reported as SIGN_IN for the given provider, because this method has
                // no other action to report.
                Outcome.Success(firebaseAuthResultHandler.handle(pendingTask, "processPendingWebProviderSignIn"))
            } catch (exception: Throwable) {
                firebaseAuthExceptionHandler.handleException(
                    exception = exception,
                    action = SignInAction.SIGN_IN,
                    provider = provider.toAnyProvider(),
                    null,
                ).asError()
            }
        }
    }

    /**
     * Reauthenticates the current user through the web provider flow.
     */
    internal suspend fun reAuthenticateWithWebProvider(
        provider: WebSignInProvider,
        activity: Activity,
    ): Outcome<Unit> {
        return withContext(dispatcherProvider.io()) {
            logger.logEventMessage("login", "reAuthenticateWithWebProvider: ${provider.name}", OkLogLevel.INFO)

            val currentUser = firebaseAuth.currentUser
            if (currentUser == null) {
                logger.logEvent(
                    "login",
                    mapOf(
                        "caller" to "reAuthenticateWithWebProvider",
                        "data" to "currentUser==null, provider:${provider.name}",
                    ),
                    OkLogLevel.ERROR,
                )
                // Same guard as in linking: without a current user, no reauthentication activity
                // is started.
                return@withContext Outcome.Error(FailureType.LoginRequired)
            }

            val oauthProvider = createBuilder(provider).build()
            val task: Task<AuthResult> = currentUser.startActivityForReauthenticateWithProvider(activity, oauthProvider)
            try {
                // The handler's String result is dropped; only successful completion matters for
                // reauthentication.
                firebaseAuthResultHandler.handle(task, "reAuthenticateWithWebProvider[${provider.name}]")
                Outcome.Success(Unit)
            } catch (exception: Throwable) {
                // Failures are tagged RE_AUTHENTICATE, so the exception handler can tell them
                // apart from sign-in and link errors.
                firebaseAuthExceptionHandler.handleException(
                    exception = exception,
                    action = SignInAction.RE_AUTHENTICATE,
                    provider = provider.toAnyProvider(),
                    null,
                )
            }
        }
    }

    /**
     * Returns an unbuilt builder, and callers call build() themselves. The when is an exhaustive
     * expression, so a new provider value will not compile until it gets a branch here. Every
     * branch sets a "locale" custom parameter to the language of localeManager.defaultLocale; for
     * a default locale of en-US, that value is "en".
     */
    private fun createBuilder(provider: WebSignInProvider): OAuthProvider.Builder {
        return when (provider) {
            WebSignInProvider.GOOGLE -> {
                OAuthProvider.newBuilder(GoogleAuthProvider.PROVIDER_ID).apply {
                    // Google asks only for the email scope.
                    setScopes(listOf("email"))
                    addCustomParameter("locale", localeManager.defaultLocale.language)
                }
            }

            WebSignInProvider.TWITTER -> {
                // Twitter gets no scopes, only the locale parameter.
                OAuthProvider.newBuilder(TwitterAuthProvider.PROVIDER_ID).apply {
                    addCustomParameter("locale", localeManager.defaultLocale.language)
                }
            }

            WebSignInProvider.GITHUB -> {
                OAuthProvider.newBuilder(GithubAuthProvider.PROVIDER_ID).apply {
                    // GitHub asks for the user:email scope.
                    setScopes(listOf("user:email"))
                    addCustomParameter("locale", localeManager.defaultLocale.language)
                }
            }

            WebSignInProvider.APPLE -> {
                // Apple uses the literal provider id "apple.com" and requests both the email and
                // name scopes.
                OAuthProvider.newBuilder("apple.com").apply {
                    setScopes(listOf("email", "name"))
                    addCustomParameter("locale", localeManager.defaultLocale.language)
                }
            }
        }
    }
}
