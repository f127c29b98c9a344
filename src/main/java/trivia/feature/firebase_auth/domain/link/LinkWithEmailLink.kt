/*
 * Links an email-link credential to the current Firebase user in four steps: an optional reload,
 * sign-in with the link, linking EMAIL, then a second reload. Errors from the first reload and
 * from sign-in end the flow at once. From the final reload, only InvalidCredentialSignInAgain is
 * passed on.
 */
package trivia.feature.firebase_auth.domain.link

import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.feature.firebase_auth.domain.sign_in_manager.EmailSignInManager
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class LinkWithEmailLink(
    private val emailSignInManager: EmailSignInManager,
    private val userAuthManager: UserAuthManager,
    private val firebaseUserManager: FirebaseUserManager,
    private val reloadFirebaseUser: ReloadFirebaseUser,
    private val logger: OKLogger
) {
    suspend operator fun invoke(
        emailLink: String,
    ): Outcome<Any> {
        /* reload user, if required. */
        val (isReloadUserRequired, reloadProvider) = firebaseUserManager.checkReloadRequired()
        // This reload uses the provider id taken from checkReloadRequired, not EMAIL. Its error is
        // returned as-is before any sign-in is tried.
        if (isReloadUserRequired){
            logger.logEventMessage("login", "LinkWithEmailLink.isReloadUserRequired=true", OkLogLevel.WARNING)
            val reloadUserResult = reloadFirebaseUser(AnyProvider.fromId(reloadProvider))
            if (reloadUserResult is Outcome.Error) {
                logger.logEventMessage("login", "LinkWithEmailLink.isReloadUserRequired=true && ERROR", OkLogLevel.ERROR)
                return reloadUserResult
            }
        }
        // sign in with email link first
        val signInResult = emailSignInManager.signInWithEmailLink2(emailLink)
        // linkProvider returns nothing, so a problem after a successful sign-in can only show up
        // through the reload that follows it.
        if (signInResult is Outcome.Error){
            return signInResult.asError()
        } else {
            // LINK ACCOUNT to AnyProvider
            firebaseUserManager.linkProvider(true, AnyProvider.EMAIL.providerId)
            // reload firebase state. to check possible issues
            val reloadResult = reloadFirebaseUser(
                provider = AnyProvider.EMAIL
            )
            // Other reload failures are dropped. For example, an Error with any other FailureType
            // still ends in Success(Unit).
            if (reloadResult is Outcome.Error){
                val error = reloadResult.failureType
                if (error is FailureType.InvalidCredentialSignInAgain){
                    return reloadResult
                }
            }
        }
        return Outcome.Success(Unit)
    }
}
