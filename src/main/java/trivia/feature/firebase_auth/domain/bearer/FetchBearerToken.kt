/*
 * Exchanges a Firebase ID token for a backend session. It notes whether an access token was
 * already stored, logs in to the backend and saves the returned profile. It sets the logged-in
 * flag only when no token existed before the call.
 */
package trivia.feature.firebase_auth.domain.bearer

import trivia.feature.auth.domain.AuthRepository
import trivia.feature.auth.domain.model.FirebaseToBearerResponse
import trivia.feature.firebase_auth.domain.model.toProfileModel
import trivia.feature.profile.domain.ProfileRepository
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

// Used by ResumeSignIn.
// - login to backend with the Firebase id token
// - save the returned profile

class FetchBearerToken (
    private val authRepository: AuthRepository,
    private val profileRepository: ProfileRepository,
    private val userAuthManager: UserAuthManager,
    private val logger: OKLogger
) {
    init {
        logger.logEventMessage("init", "FetchBearerToken", OkLogLevel.DEBUG)
    }

    suspend operator fun invoke(
        firebaseIdToken: String
    ): Outcome<Any> {
        // Read before firebaseLogin, so the flag reflects the state prior to this login.
        val tokenExisted = authRepository.requestAccessToken()!=null
        val loginResult = authRepository.firebaseLogin(firebaseIdToken)

        if (loginResult !is Outcome.Success){
            logger.logEventMessage("login", "FetchBearerToken ERROR. SignOut from Firebase", OkLogLevel.ERROR)
            return loginResult.asError()
        }
        logger.logEventMessage("login", "FetchBearerToken SUCCESS, bearerExisted:${tokenExisted}", OkLogLevel.INFO)

        // The success payload must be a FirebaseToBearerResponse; any other type makes this cast
        // throw.
        val loginResponse = (loginResult as Outcome.Success<*>).data as FirebaseToBearerResponse
        val profile = loginResponse.profile.toProfileModel()
        profileRepository.saveProfile(profile)

        // Example: requestAccessToken() returned null, so tokenExisted is false and the flag is
        // set. A resumed session with a stored token skips this step.
        if (!tokenExisted) userAuthManager.setLoggedIn(true) // SUCCESS:NEW USER
        return Outcome.Success(Unit)

    }
}
