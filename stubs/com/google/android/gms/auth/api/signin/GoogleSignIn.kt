/*
 * Stand-in for Google Sign-In of Play services (not served by any registry; sign-in services are
 * not rebuilt). The sign-in intent carries what was asked (the server client id, whether the email
 * is wanted); the account chooser's answer is that intent with the chosen account's name in the
 * "authAccount" extra. The account's ID token is "gid.<base64url JSON>" with its email, name and
 * the audience asked for. An answer without an account is the user cancelling (status 12501).
 */
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import java.util.Base64

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    const val EXTRA_ACCOUNT = "authAccount"
    const val EXTRA_CLIENT_ID = "serverClientId"
    const val EXTRA_REQUEST_EMAIL = "requestEmail"

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions): GoogleSignInClient = GoogleSignInClient(context, options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra(EXTRA_ACCOUNT)
            ?: return Tasks.forException(ApiException(12501, "Sign in cancelled"))
        val name = email.substringBefore('@')
        val claims = mapOf("email" to email, "name" to name, "aud" to data.getStringExtra(EXTRA_CLIENT_ID))
        val idToken = data.getStringExtra(EXTRA_CLIENT_ID)?.let {
            "gid." + Base64.getUrlEncoder().withoutPadding().encodeToString(Gson().toJson(claims).toByteArray())
        }
        val wantsEmail = data.getBooleanExtra(EXTRA_REQUEST_EMAIL, false)
        return Tasks.forResult(GoogleSignInAccount(idToken, if (wantsEmail) email else null, name))
    }
}

class GoogleSignInAccount(val idToken: String?, val email: String?, val displayName: String?)

class GoogleSignInOptions private constructor(val serverClientId: String?, val requestEmail: Boolean) {
    class Builder(base: GoogleSignInOptions) {
        private var serverClientId = base.serverClientId
        private var requestEmail = base.requestEmail
        fun requestIdToken(serverClientId: String): Builder = apply { this.serverClientId = serverClientId }
        fun requestEmail(): Builder = apply { requestEmail = true }
        fun build(): GoogleSignInOptions = GoogleSignInOptions(serverClientId, requestEmail)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false)
    }
}

class GoogleSignInClient internal constructor(private val context: Context, private val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_SIGN_IN)
            .putExtra(GoogleSignIn.EXTRA_CLIENT_ID, options.serverClientId)
            .putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.requestEmail)

    @Suppress("UNCHECKED_CAST")
    fun signOut(): Task<Void> = Tasks.forResult<Any?>(null) as Task<Void>
}
