package trivia.feature.firebase_auth.domain.link

import kotlinx.coroutines.delay
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class ReloadFirebaseUser constructor(
    private val firebaseUserManager: FirebaseUserManager,
    private val logger: OKLogger,
) {

    suspend operator fun invoke(provider: AnyProvider): Outcome<Unit> {
        logger.logEventMessage("login", "ReloadFirebaseUser", OkLogLevel.INFO)
        var isInvalidCredentialSignInAgain = false
        var unlinkOutcome = firebaseUserManager.unlinkProvider(provider)

        // Up to three unlink attempts with a growing delay; stops early if the credential is invalid
        var unlinkTryCount = 1
        // The delays between attempts are 1500 ms, then 3000 ms.
        while (unlinkTryCount in 1..2 && unlinkOutcome !is Outcome.Success) {
            val errorFailureType = (unlinkOutcome as Outcome.Error).failureType
            if (errorFailureType is FailureType.InvalidCredentialSignInAgain) {
                isInvalidCredentialSignInAgain = true
                break
            }
            delay(unlinkTryCount * 1500L)
            unlinkOutcome = firebaseUserManager.unlinkProvider(provider)
            unlinkTryCount++
        }

        // Refreshing is skipped once the credential is known to be invalid. The refresh result
        // never changes what this method returns.
        if (isInvalidCredentialSignInAgain.not()) {
            // Up to three token refresh attempts with a growing delay
            var refreshTryCount = 1
            var refreshOutcome = firebaseUserManager.refreshIdToken(true)
            while (refreshTryCount in 1..2 && refreshOutcome !is Outcome.Success) {
                // This uses the same 1500 ms, then 3000 ms, backoff as the unlink loop.
                delay(refreshTryCount * 1500L)
                refreshOutcome = firebaseUserManager.refreshIdToken(true)
                refreshTryCount++
            }
        }

        if (unlinkOutcome is Outcome.Error) {
            logger.logEventMessage("login", "ReloadFirebaseUser Error", OkLogLevel.ERROR)
            // The linked flag is cleared only for an invalid-credential failure. Other unlink
            // errors leave it unchanged.
            if (isInvalidCredentialSignInAgain) firebaseUserManager.linkProvider(false, provider.id)
            return unlinkOutcome
        }

        // On success the provider is marked unlinked and the linked providers are updated. The unlink
        // Success is what gets returned.
        firebaseUserManager.linkProvider(false, provider.id)
        firebaseUserManager.updateLinkedProviders()
        return unlinkOutcome
    }

}
