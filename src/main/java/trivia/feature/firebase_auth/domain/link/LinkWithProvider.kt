/*
 * Links an external sign-in provider to the current Firebase user. If checkReloadRequired asks for
 * it, the user is reloaded first. Then the provider token is linked through ProviderSignInManager,
 * the provider is linked with required=true, and the user is reloaded again. Only
 * InvalidCredentialSignInAgain from that last reload turns the result into an error.
 */
package trivia.feature.firebase_auth.domain.link

import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.feature.firebase_auth.domain.model.SignInProvider
import trivia.feature.firebase_auth.domain.model.toAnyProvider
import trivia.feature.firebase_auth.domain.sign_in_manager.ProviderSignInManager
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class LinkWithProvider(
    private val signInManager: ProviderSignInManager,
    private val userAuthManager: UserAuthManager,
    private val firebaseUserManager: FirebaseUserManager,
    private val reloadFirebaseUser: ReloadFirebaseUser,
    private val logger: OKLogger
) {

    suspend operator fun invoke(provider: SignInProvider, providerToken: String): Outcome<Any> {
        /* reload user, if required. */
        val (isReloadUserRequired, reloadProvider) = firebaseUserManager.checkReloadRequired()
        // The reload provider comes from the id returned by checkReloadRequired, which can differ
        // from the one being linked. Any failure here stops the flow before linkWithProvider runs.
        if (isReloadUserRequired){
            logger.logEventMessage("login", "LinkWithWebProvider.isReloadUserRequired=true", OkLogLevel.WARNING)
            val reloadUserResult = reloadFirebaseUser(AnyProvider.fromId(reloadProvider))
            if (reloadUserResult is Outcome.Error) {
                logger.logEventMessage("login", "LinkWithWebProvider.isReloadUserRequired=true && ERROR", OkLogLevel.ERROR)
                return reloadUserResult
            }
        }
        // sign in with provider first
        val signInResult = signInManager.linkWithProvider(provider, providerToken)
        // A failed link is converted with asError. On success, provider.toAnyProvider() supplies
        // both the id for linkProvider and the provider for the follow-up reload.
        if (signInResult is Outcome.Error){
            return signInResult.asError()
        } else {
            // LINK ACCOUNT to AnyProvider
            firebaseUserManager.linkProvider(true, provider.toAnyProvider().providerId)
            // reload firebase state. to check possible issues
            val reloadResult = reloadFirebaseUser(
                provider = provider.toAnyProvider()
            )
            // Only a credential error that requires signing in again reaches the caller. For
            // example, a reload Error with any other FailureType still falls through to
            // Success(Unit).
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
