/*
 * Links the current user to a web sign-in provider, first running ReloadFirebaseUser if
 * FirebaseUserManager reports a pending reload for an earlier provider. After a successful link,
 * it records the provider as linked and runs ReloadFirebaseUser for that provider. It passes on a
 * reload error only when that error demands signing in again.
 */
package trivia.feature.firebase_auth.domain.link

import android.app.Activity
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.model.AnyProvider.Companion.fromId
import trivia.feature.firebase_auth.domain.model.WebSignInProvider
import trivia.feature.firebase_auth.domain.model.toAnyProvider
import trivia.feature.firebase_auth.domain.sign_in_manager.WebProviderSignInManager
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

internal class LinkWithWebProvider constructor(
    private val signInManager: WebProviderSignInManager,
    private val userAuthManager: UserAuthManager,
    private val firebaseUserManager: FirebaseUserManager,
    private val reloadFirebaseUser: ReloadFirebaseUser,
    private val logger: OKLogger,
) {

    suspend operator fun invoke(provider: WebSignInProvider, activity: Activity): Outcome<Unit> {
        // The check returns a flag and a provider id, and fromId turns that id back into the
        // provider that needs reloading.
        val (isReloadUserRequired, providerId) = firebaseUserManager.checkReloadRequired()
        if (isReloadUserRequired) {
            logger.logEventMessage("login", "LinkWithWebProvider.isReloadUserRequired=true", OkLogLevel.WARNING)
            val reloadOutcome = reloadFirebaseUser(providerId.fromId())
            // If the pending reload fails, the method stops here, so the web link flow is never
            // started.
            if (reloadOutcome is Outcome.Error) {
                logger.logEventMessage("login", "LinkWithWebProvider.isReloadUserRequired=true && ERROR", OkLogLevel.ERROR)
                return reloadOutcome
            }
        }
        val signInOutcome = signInManager.linkWithWebProvider(
            provider, activity
        )
        return when (signInOutcome) {
            is Outcome.Error -> signInOutcome.asError()
            is Outcome.Success -> {
                firebaseUserManager.linkProvider(true, provider.toAnyProvider().id)
                // As shown, ReloadFirebaseUser unlinks this same provider, retrying up to three
                // times, and then refreshes the ID token.
                val reloadOutcome = reloadFirebaseUser(provider.toAnyProvider())

                when {
                    // Only InvalidCredentialSignInAgain is returned. Any other reload error still
                    // counts as a successful link; for example, a different failure type after
                    // three unlink attempts gives Success(Unit).
                    reloadOutcome is Outcome.Error && reloadOutcome.failureType is FailureType.InvalidCredentialSignInAgain -> {
                        reloadOutcome
                    }

                    else -> Outcome.Success(Unit)
                }
            }
        }
    }


}
