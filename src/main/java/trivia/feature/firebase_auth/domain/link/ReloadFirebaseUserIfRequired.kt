/*
 * Runs ReloadFirebaseUser only when FirebaseUserManager's reload check says a reload is pending,
 * and returns its outcome unchanged. When nothing is pending, it returns Success at once and
 * touches no provider.
 */
package trivia.feature.firebase_auth.domain.link

import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.model.AnyProvider.Companion.fromId
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class ReloadFirebaseUserIfRequired(
    private val firebaseUserManager: FirebaseUserManager,
    private val logger: OKLogger,
    private val reloadFirebaseUser: ReloadFirebaseUser
) {
    suspend operator fun invoke(): Outcome<Unit> {
        // The returned id names the provider to reload, and fromId turns it into that provider.
        val (isRequired, providerId) = firebaseUserManager.checkReloadRequired()
        return when {
            isRequired -> {
                logger.logEventMessage("login", "ReloadFirebaseUserIfRequired", OkLogLevel.INFO)
                reloadFirebaseUser(provider = providerId.fromId())
            }

            else -> Outcome.Success(Unit)
        }
    }
}
