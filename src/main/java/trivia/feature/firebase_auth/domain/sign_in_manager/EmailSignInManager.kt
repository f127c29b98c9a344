/*
 * Contract for email-link authentication: sending the sign-in email for a SignInAction, then
 * signing in or linking with the received link.
 */
package trivia.feature.firebase_auth.domain.sign_in_manager

import trivia.feature.firebase_auth.domain.model.SignInAction
import trivia.library.core.wrapper.Outcome

interface EmailSignInManager {

    suspend fun signInWithEmailLink2(emailLink: String): Outcome<String>

    /**
     * Unlike sign-in, a successful link may carry a null string.
     */
    suspend fun linkWithEmailLink(emailLink: String): Outcome<String?>

    suspend fun sendSignInEmail(email: String, action: SignInAction): Outcome<Unit>


}
