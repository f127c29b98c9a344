/*
 * Re-authenticates the signed-in user with an email link, as an extension that reuses
 * EmailSignInManagerImpl's internal Firebase client, storage and handlers. The order is the same
 * as linking: require a current user, check the link, read the stored address, then hand
 * Firebase's task to the result handler. Every failure carries the RE_AUTHENTICATE action.
 */
package trivia.feature.firebase_auth.data.sign_in_manager

import com.google.firebase.auth.EmailAuthProvider
import kotlinx.coroutines.withContext
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.feature.firebase_auth.domain.model.SignInAction
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OkLogLevel

internal suspend fun EmailSignInManagerImpl.reAuthenticate(
    emailLink: String,
): Outcome<Unit> = withContext(dispatcherProvider.io()) {
    logger.logEventMessage(
        "login",
        "EmailSignInManagerImpl#reAuthenticate",
        OkLogLevel.INFO,
    )

    val currentUser = firebaseAuth.currentUser
    if (currentUser == null) {
        logger.logEvent(
            "login",
            mapOf(
                "caller" to "reAuthenticateWithEmail",
                "data" to "currentUser==null"
            ),
            OkLogLevel.ERROR,
        )
        return@withContext Outcome.Error(FailureType.LoginRequired)
    }

    // A malformed link is rejected before storage is read.
    if (!firebaseUserManager.isSignInLink(emailLink)) return@withContext Outcome.Error(
        FailureType.InvalidSignInCredential(
            SignInAction.RE_AUTHENTICATE.code
        )
    )

    val emailUsedToSend: String? =
        keyValueStorage.getString("lksughueb", null)
    if (emailUsedToSend.isNullOrBlank()) {
        logger.logEventMessage(
            "login",
            "EmailSignInManagerImpl#reAuthenticate, emailUsedToSend is nullOrBlank",
            OkLogLevel.ERROR,
        )
        return@withContext Outcome.Error(
            FailureType.InvalidSignInCredential(
                SignInAction.RE_AUTHENTICATE.code
            )
        )
    }

    val credential = EmailAuthProvider.getCredentialWithLink(emailUsedToSend, emailLink)
    val task = currentUser.reauthenticateAndRetrieveData(credential)

    // The handler's result is discarded, and Unit is returned whenever it does not throw. The
    // exception handler's result is returned directly, without asError.
    try {
        firebaseAuthResultHandler.handle(
            authResultTask = task,
            caller = "reAuthenticateWithEmail[$emailUsedToSend]",
        )
        Outcome.Success(Unit)
    } catch (throwable: Throwable) {
        firebaseAuthExceptionHandler.handleException(
            throwable,
            SignInAction.RE_AUTHENTICATE,
            AnyProvider.EMAIL,
            emailLink,
        )
    }
}
