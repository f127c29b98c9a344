/*
 * Signs in to Firebase with a server-issued custom token for the given provider, then trades the
 * returned Firebase ID token for a backend bearer token.
 */
package trivia.feature.firebase_auth.domain.sign_in

import trivia.feature.firebase_auth.domain.bearer.FetchBearerToken
import trivia.feature.firebase_auth.domain.model.CustomSignInProvider
import trivia.feature.firebase_auth.domain.sign_in_manager.CustomProviderSignInManager
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class SignInWithCustomProvider constructor(
    private val signInManager: CustomProviderSignInManager,
    private val logger: OKLogger,
    private val fetchBearerToken: FetchBearerToken,
) {

    /**
     * A failed Firebase sign-in is returned as its error and the backend is not contacted; on
     * success the data is passed on as the ID token.
     */
    suspend fun signIn(provider: CustomSignInProvider, customToken: String) =
            signInManager.signInWithCustomToken2(provider, customToken).let {
                when (it) {
                    is Outcome.Error -> it.asError()
                    is Outcome.Success -> {
                        logger.logEventMessage(
                            "login",
                            "SignInWithCustomProvider call backend api",
                            OkLogLevel.INFO
                        )
                        // Its outcome is the method's result.
                        fetchBearerToken(firebaseIdToken = it.data)
                    }
                }
            }

}
