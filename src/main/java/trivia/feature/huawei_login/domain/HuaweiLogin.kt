/*
 * Signs in with Huawei through the shared custom-provider sign-in, taking either a sign-in result
 * Intent or an ID token the caller already holds. For an Intent, the auth code is parsed and
 * exchanged for an ID token, and the first failure is returned as an error. A string is used as
 * the token directly.
 */
package trivia.feature.huawei_login.domain

import android.content.Intent
import trivia.feature.firebase_auth.domain.model.CustomSignInProvider
import trivia.feature.firebase_auth.domain.sign_in.SignInWithCustomProvider
import trivia.library.core.wrapper.Either
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class HuaweiLogin(
	private val signInManager: HuaweiSignInManager,
	private val signInWithCustomProvider: SignInWithCustomProvider,
	private val logger: OKLogger
) {

	suspend fun login(data: Either<Intent, String>): Outcome<*> {
		val idToken: String = when (data) {
			is Either.Left -> {
				val authCode = when (val authCodeResult = signInManager.parseSignInResult(data.value)) {
					is Outcome.Error -> return authCodeResult.asError<Any>()
					is Outcome.Success -> authCodeResult.value
				}
				logger.logEventMessage("login", "HuaweiLogin calling API", OkLogLevel.INFO)
				// This when is the last expression of the branch, so the exchanged token becomes
				// idToken.
				when (val tokenResult = signInManager.exchangeIdToken(authCode)) {
					is Outcome.Error -> return tokenResult.asError<Any>()
					is Outcome.Success -> tokenResult.value
				}
			}
			is Either.Right -> {
				logger.logEventMessage("login", "Resume HuaweiLogin", OkLogLevel.INFO)
				data.value
			}
		}
		return signInWithCustomProvider.signIn(CustomSignInProvider.HUAWEI, idToken)
	}
}
