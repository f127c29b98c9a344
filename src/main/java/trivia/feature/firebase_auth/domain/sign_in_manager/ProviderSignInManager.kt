/*
 * Contract for signing in or linking an account with a provider token, each giving an outcome with
 * a nullable token string.
 */
package trivia.feature.firebase_auth.domain.sign_in_manager

import trivia.feature.firebase_auth.domain.model.SignInProvider
import trivia.library.core.wrapper.Outcome

interface ProviderSignInManager {

    /**
     * SignInWithProvider reads this Success's data as a String before fetching a bearer.
     */
    suspend fun signInWithProvider(
        provider: SignInProvider,
        providerToken: String
    ): Outcome<String?>

    /**
     * Success may hold null.
     */
    suspend fun linkWithProvider(
        provider: SignInProvider,
        providerToken: String
    ): Outcome<String?>

}
