package trivia.feature.firebase_auth.domain.sign_in_manager

import trivia.feature.firebase_auth.domain.model.SignInAction
import trivia.library.core.wrapper.Outcome

interface EmailSignInManager {

    suspend fun signInWithEmailLink2(emailLink: String): Outcome<String?>

    /**
     * Callers must handle three cases: an error, a success holding null, and a success holding a
     * Boolean.
     */
    suspend fun verifyEmailLink(emailLink: String): Outcome<Boolean?>

    suspend fun sendSignInEmail(email: String, action: SignInAction): Outcome<Unit>


}
