/*
 * Abstracts the Huawei sign-in steps: silent sign-in, reading an auth code from a result Intent,
 * and trading codes for tokens wrapped in Outcome.
 */
package trivia.feature.huawei_login.domain

import android.content.Intent
import trivia.library.core.wrapper.Outcome

interface HuaweiSignInManager {
	suspend fun signInWithHuawei(idToken: String, firebaseIdToken: String?): Outcome<Pair<String, Boolean>>
	suspend fun silentSignIn(): Intent
	fun parseSignInResult(data: Intent?): Outcome<String>
	suspend fun exchangeIdToken(idToken: String): Outcome<String>
}
