/*
 * Links a Huawei account to the current Firebase user from a sign-in result Intent and reports the
 * result as an Outcome. The user is reloaded first if the user manager reports an expired token.
 * Then the auth code is parsed from the Intent, the Firebase ID token is fetched, and both go to
 * the sign-in manager. If that call reports an audience mismatch, the result is a sign-in-again
 * failure carrying the Huawei token. Otherwise the provider is marked as linked and the user is
 * reloaded under Huawei.
 */
package trivia.feature.huawei_login.domain

import android.content.Intent
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.link.ReloadFirebaseUser
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.feature.firebase_auth.domain.model.SignInAction
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class HuaweiLink(
	private val signInManager: HuaweiSignInManager,
	private val firebaseUserManager: FirebaseUserManager,
	private val reloadFirebaseUser: ReloadFirebaseUser,
	private val logger: OKLogger
) {

	suspend fun linkHuawei(data: Intent): Outcome<Unit> {
		// The second value is an int that is turned into a provider for the reload. A failed
		// reload ends the link before the Intent is read.
		val (isReloadRequired, expiredReloadToken) = firebaseUserManager.checkReloadRequired()
		if (isReloadRequired) {
			logger.logEventMessage("login", "HuaweiLink.isReloadUserRequired=true", OkLogLevel.WARNING)
			val reloadTokenResult = reloadFirebaseUser(AnyProvider.fromInt(expiredReloadToken))
			if (reloadTokenResult is Outcome.Error) {
				logger.logEventMessage("login", "HuaweiLink.isReloadUserRequired=true && ERROR", OkLogLevel.ERROR)
				return reloadTokenResult
			}
		}
		val authCode = when (val authCodeResult = signInManager.parseSignInResult(data)) {
			is Outcome.Error -> return authCodeResult.asError()
			is Outcome.Success -> authCodeResult.value
		}
		logger.logEventMessage("login", "HuaweiLink calling API", OkLogLevel.INFO)
		val firebaseIdToken = firebaseUserManager.getIdToken()
		if (firebaseIdToken == null) {
			logger.logEventMessage("login", "HuaweiLink firebaseIdToken is null", OkLogLevel.ERROR)
			// The sign-in call needs the Firebase ID token, so without it the link stops with an
			// Unknown failure.
			return Outcome.Error(FailureType.Unknown(Throwable("")))
		}
		val tokenFromSignIn = when (val tokenResult =
			signInManager.signInWithHuawei(authCode, firebaseIdToken = firebaseIdToken)) {
			is Outcome.Error -> return tokenResult.asError()
			is Outcome.Success -> tokenResult.value
		}
		// The first value is the provider token and the second is true when the audience does not
		// match.
		val token = tokenFromSignIn.first
		val audienceMismatch = tokenFromSignIn.second

		if (audienceMismatch) {
			return Outcome.Error(
				FailureType.InvalidCredentialSignInAgain(
					providerId = AnyProvider.HUAWEI.value,
					providerToken = token,
					action = SignInAction.LINK.value
				)
			)
		} else {
			firebaseUserManager.linkProvider(true, AnyProvider.HUAWEI.value)
			val reloadHuawei = reloadFirebaseUser(AnyProvider.HUAWEI)
			// Only an InvalidCredentialSignInAgain reload failure is passed back. Any other reload
			// error still ends in success, because linkProvider has already run.
			if (reloadHuawei is Outcome.Error) {
				if (reloadHuawei.failureType is FailureType.InvalidCredentialSignInAgain) {
					return reloadHuawei
				}
			}
			return Outcome.Success(Unit)
		}
	}
}
