/*
 * Wraps the Google Sign-In client so the app can start a sign-in and turn its result into an ID
 * token wrapped in Outcome. The client is built once, at construction, from the product flavor and
 * build environment. A caller first gets an Intent from signIn, launches it, and passes the
 * returned Intent to parseSignInResult. signIn first runs a retried sign-out on the IO dispatcher,
 * so each new attempt starts with no account held by the client.
 */
package trivia.feature.google_login.data

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import trivia.feature.google_login.domain.GoogleSignInManager
import trivia.library.core.model.BuildEnvironment
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

internal class GoogleSignInManagerImpl(
    private val logger: OKLogger,
    private val appContext: Context,
    private val dispatcherProvider: DispatcherProvider,
    private val environment: EnvironmentProvider
) : GoogleSignInManager {

    private val client: GoogleSignInClient = run {
        // Staging and Development share one client ID per flavor, so only Production uses a
        // different ID.
        val googleWebClientId = when(environment.getProductFlavor()) {
            ProductFlavor.Fun -> when(environment.buildEnvironment) {
                BuildEnvironment.Production -> "YOUR_FUN_PRODUCTION_CLIENT_ID.apps.googleusercontent.com"
                BuildEnvironment.Staging,
                BuildEnvironment.Development -> "YOUR_FUN_DEVELOPMENT_CLIENT_ID.apps.googleusercontent.com"
            }
            ProductFlavor.Blockchain -> when(environment.buildEnvironment) {
                BuildEnvironment.Production -> "YOUR_BLOCKCHAIN_PRODUCTION_CLIENT_ID.apps.googleusercontent.com"
                BuildEnvironment.Staging,
                BuildEnvironment.Development -> "YOUR_BLOCKCHAIN_DEVELOPMENT_CLIENT_ID.apps.googleusercontent.com"
            }
        }

        // requestIdToken makes the signed-in account carry an ID token for this web client ID,
        // which parseSignInResult reads.
        val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(googleWebClientId)
            .requestEmail()
            .build()
        GoogleSignIn.getClient(appContext, gso)
    }

    override suspend fun signIn(): Intent {
        // The sign-out result is ignored, so the Intent is returned even when every sign-out
        // attempt fails.
        signOut()
        return client.signInIntent
    }

    override fun parseSignInResult(data: Intent): Outcome<String> {
        // Only whether the Intent has extras is logged, never their contents.
        logger.logEvent(
            "login",
            mapOf(
                "caller" to "GoogleSignInManager#requestIdToken",
                "data" to "data:${data.extras != null}"
            ),
            OkLogLevel.INFO
        )
        // getResult throws ApiException when Google reports a failure, and runCatching also turns
        // any other throwable into an error Outcome.
        return runCatching {
            val idToken = GoogleSignIn.getSignedInAccountFromIntent(data)
                .getResult(ApiException::class.java)?.idToken
            // A missing account or token, or a blank token, becomes an Unknown error rather than
            // Success with an empty string.
            if (idToken.isNullOrBlank()) {
                Outcome.Error(FailureType.Unknown(Throwable("No IdToken found in Google SignIn Intent")))
            } else {
                Outcome.Success(idToken)
            }
        }.getOrElse { th ->
            val isApiException = th is ApiException
            // Failures that are not ApiException are logged with -11 as their status code.
            val statusCode = if(isApiException) th.statusCode else -11

            logger.logEvent(
                "login",
                mapOf(
                    "message" to "GoogleSignInManager#requestIdToken error statusCode: $statusCode",
                    "exception" to describeThrowable(th)
                ),
                OkLogLevel.WARNING
            )
            if(isApiException && th.statusCode == 12501) {
                // Login was cancelled by the user
                Outcome.Error(FailureType.LoginCancelled)
            } else {
                Outcome.Error(FailureType.Unknown(th))
            }
        }
    }

    /**
     * Bridges the sign-out Task into a coroutine: true on success, false on task failure or if
     * starting sign-out throws.
     */
    private suspend fun logoutInternal(): Boolean = suspendCancellableCoroutine { cont ->
        runCatching {
            client.signOut().addOnCompleteListener { task ->
                when {
                    task.isSuccessful -> {
                        // The isActive checks keep a cancelled or already resumed continuation
                        // from being resumed again.
                        if(cont.isActive) cont.resume(true)
                    }
                    else -> if(cont.isActive) cont.resume(false)
                }
            }
        }.onFailure {
            if(cont.isActive) cont.resume(false)
        }
    }

    // Retries the sign-out up to three more times, 100 ms apart, until it succeeds
    private suspend fun signOut() = withContext(dispatcherProvider.io()) {
        // Worst case: the first attempt fails, then three retries each fail and are each followed
        // by a 100 ms delay, giving four attempts and 300 ms of waiting.
        val intervals = 1..3
        if(logoutInternal()) return@withContext
        intervals.forEach { _ ->
            if(logoutInternal()) return@withContext
            delay(100L)
        }
    }
}
