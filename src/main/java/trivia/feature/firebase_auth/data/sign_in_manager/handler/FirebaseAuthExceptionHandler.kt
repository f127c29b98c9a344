/*
 * Turns any Throwable raised during a sign-in action into an Outcome.Error carrying a FailureType,
 * so callers get a typed failure instead of an exception. handleException is the only entry point.
 * It picks a case by exception type, Firebase error code or message text, and delegates most cases
 * to a private helper. Most paths log a WARNING event under the "login" tag, and the invalid-user
 * path can also broadcast a forced logout over RxBus.
 */
package trivia.feature.firebase_auth.data.sign_in_manager.handler

import com.google.firebase.FirebaseApiNotAvailableException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseAuthWebException
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.feature.firebase_auth.domain.model.SignInAction
import trivia.library.core.RxBus
import trivia.library.core.app_session.model.ForceLogoutEvent
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

class FirebaseAuthExceptionHandler(private val firebaseAuth: FirebaseAuth, private val logger: OKLogger) {

    /**
     * Every branch ends in Outcome.Error, so the result never carries a value. providerToken is
     * put into the failure only in the invalid-user and user-collision cases.
     */
    suspend fun handleException(exception: Throwable, action: SignInAction, provider: AnyProvider, providerToken: String?): Outcome<Nothing> {
        // Branch order matters. The four specific FirebaseAuthException subclasses must come
        // before the generic FirebaseAuthException case, and that case must come before
        // FirebaseException, its superclass. Moving a broader case up would swallow the narrower
        // ones.
        return when (exception) {
            is FirebaseAuthRecentLoginRequiredException -> handleReAuthenticateRequired(action, provider)
            is FirebaseAuthInvalidUserException -> handleInvalidUser(action, provider, providerToken, exception.errorCode)
            is FirebaseAuthInvalidCredentialsException -> handleInvalidCredential(action, provider)
            is FirebaseAuthUserCollisionException -> handleUserCollision(action, provider, providerToken)
            is FirebaseAuthException -> when (exception) {
                is FirebaseAuthWebException -> handleWebException(exception, action, provider)
                else -> {
                    // The comparison ignores case, so a lower-case admin-restricted code still
                    // maps to AdminOnlyOperation. Any other auth error code ends in the generic
                    // already-linked-or-unknown failure.
                    if (exception.errorCode.equals("ERROR_ADMIN_RESTRICTED_OPERATION", ignoreCase = true)) {
                        handleAdminOnlyError(action, provider)
                    } else {
                        handleAlreadyLinkedOrUnknown(action, provider)
                    }
                }
            }
            is com.google.firebase.FirebaseException -> {
                // Reached only for FirebaseExceptions that are not FirebaseAuthExceptions. The
                // message checks run before the type check, so a FirebaseApiNotAvailableException
                // whose message matches one of them is classified by its message.
                when {
                    // This is an exact, case-sensitive match on the whole message, so extra text
                    // falls through to the next checks.
                    exception.message == "User has already been linked to the given provider." -> {
                        Outcome.Error(FailureType.AlreadyLinkedToGivenProvider)
                    }
                    // A null message makes the ?. call yield null, which == true treats as false.
                    // Because of ignoreCase, a message containing "unable to resolve host" in
                    // lower case also maps to NoInternetConnection.
                    exception.message?.contains("Unable to resolve host", ignoreCase = true) == true -> {
                        Outcome.Error(FailureType.NoInternetConnection)
                    }
                    exception is FirebaseApiNotAvailableException -> {
                        logger.logEventMessage("login", "FirebaseApiNotAvailableException:${action.name}", OkLogLevel.WARNING)
                        Outcome.Error(FailureType.GooglePlayServicesNotFound)
                    }
                    else -> {
                        logger.logEvent("login", hashMapOf("data" to "action:${action.name}", "exception" to describeThrowable(exception)), OkLogLevel.WARNING)
                        Outcome.Error(FailureType.Unknown(exception))
                    }
                }
            }
            else -> {
                // Any throwable outside the Firebase hierarchy lands here. Unlike the
                // FirebaseException fallback, its log data also names the provider.
                logger.logEvent("login", hashMapOf("data" to "action:${action.name}, ${provider.name}", "exception" to describeThrowable(exception)), OkLogLevel.WARNING)
                Outcome.Error(FailureType.Unknown(exception))
            }
        }
    }

    private suspend fun handleAdminOnlyError(action: SignInAction, provider: AnyProvider): Outcome<Nothing> {
        logger.logEventMessage("login", "handleAdminOnly:${action.name}, ${provider.name}", OkLogLevel.WARNING)
        return Outcome.Error(FailureType.AdminOnlyOperation)
    }

    private suspend fun handleAlreadyLinkedOrUnknown(action: SignInAction, provider: AnyProvider): Outcome<Nothing> {
        logger.logEventMessage("login", "handleAlreadyLinkedOrUnknown:${action.name}, ${provider.name}", OkLogLevel.WARNING)
        return Outcome.Error(FailureType.AnotherAlreadyLinkedOrUnknown(action.actionId))
    }

    private suspend fun handleInvalidCredential(action: SignInAction, provider: AnyProvider): Outcome<Nothing> {
        logger.logEventMessage("login", "handleInvalidCredential:${action.name}, ${provider.name}", OkLogLevel.WARNING)
        return Outcome.Error(FailureType.InvalidSignInCredential(action.actionId))
    }

    private suspend fun handleInvalidUser(action: SignInAction, provider: AnyProvider, providerToken: String?, errorCode: String): Outcome<Nothing> {
        logger.logEventMessage("login", "handleInvalidUser:${action.name}, ${provider.name}, errorCode:${errorCode}", OkLogLevel.WARNING)
        // Only these two codes count as recoverable by signing in again with the provider. They
        // are compared case-sensitively, unlike the codes checked in handleException and
        // handleWebException.
        if (errorCode == "ERROR_USER_TOKEN_EXPIRED" || errorCode == "ERROR_INVALID_USER_TOKEN") {
            return Outcome.Error(FailureType.InvalidCredentialSignInAgain(provider.providerId, providerToken, action.actionId))
        } else {
            logger.logEventMessage("login", "FirebaseAuthExceptionHandler handleInvalidUser. ForceLogout", OkLogLevel.WARNING)
            // Every other invalid-user code posts a ForceLogoutEvent before returning, a side
            // effect beyond the returned failure.
            RxBus.post(ForceLogoutEvent())
            return Outcome.Error(FailureType.UserDisabledOrDeleted(action.actionId))
        }
    }

    private suspend fun handleReAuthenticateRequired(action: SignInAction, provider: AnyProvider): Outcome<Nothing> {
        logger.logEventMessage("login", "handleReAuthenticateRequired:${action.name}, ${provider.name}", OkLogLevel.WARNING)
        return Outcome.Error(FailureType.ReAuthenticateRequired(action.actionId))
    }

    private suspend fun handleUserCollision(action: SignInAction, provider: AnyProvider, providerToken: String?): Outcome<Nothing> {
        logger.logEventMessage("login", "handleUserCollusion:${action.name}, ${provider.name}", OkLogLevel.WARNING)
        return Outcome.Error(FailureType.AnotherAccountExistsForThisEmail(provider.providerId, providerToken, action.actionId))
    }

    private suspend fun handleWebException(exception: FirebaseAuthWebException, action: SignInAction, provider: AnyProvider): Outcome.Error<Nothing> {
        logger.logEventMessage("login", "handleWebException:${action.name}, ${provider.name}", OkLogLevel.WARNING)
        // Web-flow codes are compared ignoring case. Any code other than these two yields the same
        // generic failure as an unrecognized FirebaseAuthException.
        return if (exception.errorCode.equals("ERROR_WEB_CONTEXT_ALREADY_PRESENTED", ignoreCase = true)) {
            Outcome.Error(FailureType.LoginAlreadyInProgress)
        } else if (exception.errorCode.equals("ERROR_WEB_CONTEXT_CANCELED", ignoreCase = true)) {
            Outcome.Error(FailureType.LoginCancelled)
        } else {
            Outcome.Error(FailureType.AnotherAlreadyLinkedOrUnknown(action.actionId))
        }
    }
}
