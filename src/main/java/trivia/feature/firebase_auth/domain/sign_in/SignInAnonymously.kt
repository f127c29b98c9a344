/*
 * Signs the user in anonymously, then resets local state and exchanges the resulting Firebase ID
 * token for a backend bearer token. If sign-in fails, the manager's error is returned and no
 * cleanup happens. If it succeeds, old contest data is cleared, the local session is signed out
 * and the new-user package is started, all before the backend call.
 */
package trivia.feature.firebase_auth.domain.sign_in

import trivia.feature.auth.domain.AuthRepository
import trivia.feature.contest.domain.ContestRepository
import trivia.feature.firebase_auth.domain.bearer.FetchBearerToken
import trivia.feature.firebase_auth.domain.sign_in_manager.AnonymousSignInManager
import trivia.feature.purchase_packages.domain.in_app.StartNewUserPackage
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class SignInAnonymously constructor(
    private val signInManager: AnonymousSignInManager,
    private val startNewUserPackage: StartNewUserPackage,
    private val contestRepository: ContestRepository,
    private val authRepository: AuthRepository,
    private val logger: OKLogger,
    private val fetchBearerToken: FetchBearerToken,
) {

    /**
     * Logs at DEBUG each time an instance is constructed.
     */
    init {
        logger.logEventMessage(
            "init",
            "SignInAnonymously",
            OkLogLevel.DEBUG
        )
    }

    suspend fun signIn() =
        logger.logEventMessage(
            "login",
            "SignInAnonymously start",
            OkLogLevel.INFO
        ).let {
            signInManager.signInAnonymously().let {
                when (it) {
                    is Outcome.Error -> it.asError()
                    is Outcome.Success -> {
                        // These steps run in this order and finish before fetchBearerToken is
                        // called, and that call's outcome becomes the result of signIn.
                        contestRepository.deleteOldContestLocalData()

                        authRepository.signOutLocal()

                        startNewUserPackage.startPackage()
                        logger.logEventMessage(
                            "login",
                            "SignInAnonymously call backend api",
                            OkLogLevel.INFO
                        )
                        fetchBearerToken(firebaseIdToken = it.data)
                    }
                }
            }
        }
}
