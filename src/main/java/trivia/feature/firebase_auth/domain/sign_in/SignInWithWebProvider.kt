/*
 * Signs a user in through a web provider flow that needs an Activity, then exchanges the token
 * returned by the manager for a bearer. An Error from the manager is converted with asError and
 * returned without a backend call; any other outcome goes on to FetchBearerToken.
 */
package trivia.feature.firebase_auth.domain.sign_in

import android.app.Activity
import trivia.feature.firebase_auth.domain.bearer.FetchBearerToken
import trivia.feature.firebase_auth.domain.model.WebSignInProvider
import trivia.feature.firebase_auth.domain.sign_in_manager.WebProviderSignInManager
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class SignInWithWebProvider(
    private val signInManager: WebProviderSignInManager,
    private val logger: OKLogger,
    private val fetchBearerToken: FetchBearerToken
) {

    suspend operator fun invoke(provider: WebSignInProvider, activity: Activity): Outcome<Bearer?> {

        // An Error is returned before any backend call.
        val response = signInManager.signInWithWebProvider(provider, activity)

        return when (response) {
            is Outcome.Error -> response.asError()
            else -> {
                val token = (response as Outcome.Success<String>).data
                logger.logEventMessage("login", "SignInWithWebProvider call backend api", OkLogLevel.INFO)
                // The bearer outcome is returned unchanged, and its Success may hold null.
                fetchBearerToken.invoke(token)
            }
        }

    }

}
