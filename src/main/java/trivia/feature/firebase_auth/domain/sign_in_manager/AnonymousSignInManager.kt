/*
 * Contract for signing in without credentials, giving a token string on success.
 */
package trivia.feature.firebase_auth.domain.sign_in_manager

import trivia.library.core.wrapper.Outcome

interface AnonymousSignInManager {

    /** Sign-in from anonymous user */
    suspend fun signInAnonymously(): Outcome<String>

}
