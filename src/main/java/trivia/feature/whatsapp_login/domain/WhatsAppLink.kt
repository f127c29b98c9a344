/*
 * Links the current Firebase user to the WhatsApp provider through a fixed sequence. It reloads
 * the user if checkReloadRequired says so, reads the stored reference code, gets a Firebase ID
 * token and logs in to the backend with both. It then marks the WhatsApp provider as linked and
 * reloads again. Each prerequisite that fails returns an Outcome.Error immediately, so later steps
 * run only when the earlier ones succeeded.
 */
package trivia.feature.whatsapp_login.domain

import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.link.ReloadFirebaseUser
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class WhatsAppLink(
    private val loginRepository: WhatsappLoginRepository,
    private val firebaseUserManager: FirebaseUserManager,
    private val reloadFirebaseUser: ReloadFirebaseUser,
    private val logger: OKLogger
) {
    suspend operator fun invoke(): Outcome<Unit> {
        val isReloadRequired = firebaseUserManager.checkReloadRequired()
        if (isReloadRequired.first) {
            logger.logEventMessage(
                "login",
                "WhatsAppLink.isReloadUserRequired=true",
                OkLogLevel.WARNING
            )
            // The pair's second value names the provider to reload with, and a failed reload
            // aborts before any backend call.
            val reload = reloadFirebaseUser.invoke(AnyProvider.fromValue(isReloadRequired.second))
            if (reload is Outcome.Error) {
                logger.logEventMessage(
                    "login",
                    "WhatsAppLink.isReloadUserRequired=true && ERROR",
                    OkLogLevel.ERROR
                )
                return reload
            }
        }
        val refCode = loginRepository.getReferenceCode()
        if (refCode.isNullOrBlank()) {
            logger.logEventMessage(
                "login",
                "WhatsAppLink, refCode=null",
                OkLogLevel.ERROR
            )
            return Outcome.Error(FailureType.Unknown(Throwable("Retry Login Again.")))
        }
        logger.logEventMessage(
            "login",
            "WhatsAppLink calling API",
            OkLogLevel.INFO
        )
        // link the account with firebase
        val firebaseIdToken = firebaseUserManager.getIdToken()
        if (firebaseIdToken == null) {
            logger.logEventMessage(
                "login",
                "WhatsAppLink firebaseIdToken is null",
                OkLogLevel.ERROR
            )
            return Outcome.Error(FailureType.Unknown(Throwable("")))
        }
        val outcomeLogin = loginRepository.loginWithIdToken(refCode, firebaseIdToken)
        // asError re-types the failure so that it fits this method's Outcome<Unit> return.
        if (outcomeLogin is Outcome.Error<*>) {
            return outcomeLogin.asError()
        }
        firebaseUserManager.linkProvider(true, AnyProvider.WHATSAPP.providerId)

        // Reload the user after linking
        val reload = reloadFirebaseUser.invoke(AnyProvider.WHATSAPP)
        // Only a reload failure asking the user to sign in again is reported. Any other reload
        // error still ends in Success, because the backend login and provider link have already
        // completed.
        if (reload is Outcome.Error<*> && reload.failureType is FailureType.InvalidCredentialSignInAgain) {
            return reload
        }
        return Outcome.Success(Unit)
    }
}
