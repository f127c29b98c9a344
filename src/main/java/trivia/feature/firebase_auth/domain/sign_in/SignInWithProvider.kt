/*
 * Signs a user in with an external provider token, then exchanges the token returned by the
 * sign-in manager for a bearer. The manager call always runs first: an Error is converted with
 * asError and returned, and any other outcome goes on to FetchBearerToken.
 */
package trivia.feature.firebase_auth.domain.sign_in

import trivia.feature.firebase_auth.domain.bearer.FetchBearerToken
import trivia.feature.firebase_auth.domain.model.SignInProvider
import trivia.feature.firebase_auth.domain.sign_in_manager.ProviderSignInManager
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class SignInWithProvider(
    private val signInManager: ProviderSignInManager,
    private val logger: OKLogger,
    private val fetchBearerToken: FetchBearerToken
) {

    suspend operator fun invoke(provider: SignInProvider, providerToken: String): Outcome<Bearer?> {

        // An Error is returned before the backend is called.
        val response = signInManager.signInWithProvider(provider, providerToken)

        return when (response) {
            is Outcome.Error -> response.asError()
            else -> {
                val token = (response as Outcome.Success<String>).data
                logger.logEventMessage("login", "SignInWithProvider call backend api", OkLogLevel.INFO)
                // The backend outcome is returned as is, so its Success may hold a null Bearer.
                fetchBearerToken.invoke(token)
            }
        }

    }

}
