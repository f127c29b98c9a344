/*
 * Starts Google sign-in and turns its result Intent into a string outcome.
 */
package trivia.feature.google_login.domain

import android.content.Intent
import trivia.library.core.wrapper.Outcome

interface GoogleSignInManager {
    suspend fun signIn(): SignInIntentResponse
    fun parseSignInResult(data: Intent): Outcome<String>
}
