/*
 * Links a Google account to the current sign-in. The sign-in manager parses the result Intent into
 * a token string, and that token goes to the provider-link step as a Google provider.
 */
package trivia.feature.google_login.domain

import android.content.Intent
import trivia.feature.firebase_auth.domain.link.LinkWithProvider
import trivia.feature.firebase_auth.domain.model.SignInProvider
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError

class GoogleLink(
    private val googleSignInManager: GoogleSignInManager,
    private val linkWithProvider: LinkWithProvider
) {
    suspend fun linkGoogleAccount(data: Intent): Response {
        // A parse Error is returned through asError, and any other outcome is read as a Success
        // carrying the token.
        return when (val googleSignInResult = googleSignInManager.parseSignInResult(data)) {
            is Outcome.Error -> googleSignInResult.asError()
            else -> linkWithProvider(
                SignInProvider.GOOGLE,
                (googleSignInResult as Outcome.Success<String>).data
            )
        }
    }
}
