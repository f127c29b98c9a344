/*
 * Completes registration for a signed-in anonymous user on the IO dispatcher. It reads the stored
 * token, sends the trimmed user name with the refresh token, and on success saves the returned
 * tokens before handing back the profile. A missing token ends the call with LoginRequired, and no
 * request is sent.
 */
package trivia.feature.profile.domain

import kotlinx.coroutines.withContext
import trivia.feature.auth.domain.refresh_auth.RefreshAuthRepository
import trivia.feature.profile.domain.model.CompleteRegistrationModel
import trivia.feature.profile.domain.model.ProfileModel
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

/**
 * Turns an anonymous account into a named one. The server answers with the new profile and new
 * tokens, which replace the anonymous ones.
 */
class CompleteRegistration(
    private val userAuthManager: UserAuthManager,
    private val profileRepository: ProfileRepository,
    private val refreshAuthRepository: RefreshAuthRepository,
    private val dispatcherProvider: DispatcherProvider
) {
    suspend fun execute(username: String): Outcome<ProfileModel> = withContext(dispatcherProvider.io()) {
        val token = userAuthManager.getToken()
        if (token.isNullOrBlank()) return@withContext Outcome.Error(FailureType.LoginRequired)
        // A missing refresh token goes out as an empty string; it does not stop the call.
        val refreshToken = refreshAuthRepository.getRefreshToken().orEmpty()
        // The name is trimmed before it is sent, so " bob " is registered as "bob".
        when (val outcome = profileRepository.completeRegistration(token, CompleteRegistrationModel(username.trim(), refreshToken))) {
            is Outcome.Success -> {
                // The tokens are saved before the profile is returned, so calls made after this
                // one returns use the named account's tokens.
                refreshAuthRepository.saveTokens(outcome.data.token)
                Outcome.Success(outcome.data.profile)
            }
            is Outcome.Error -> Outcome.Error(outcome.failure)
        }
    }
}
