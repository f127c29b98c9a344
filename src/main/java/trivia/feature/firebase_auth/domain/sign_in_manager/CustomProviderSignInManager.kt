/*
 * Contract for signing in with a custom token for a given CustomSignInProvider; unlike the
 * provider managers, its Success string is non-null.
 */
package trivia.feature.firebase_auth.domain.sign_in_manager

import trivia.feature.firebase_auth.domain.model.CustomSignInProvider
import trivia.library.core.wrapper.Outcome

interface CustomProviderSignInManager {

    suspend fun signInWithCustomToken2(
        provider: CustomSignInProvider,
        customToken: String
    ): Outcome<String>
}
