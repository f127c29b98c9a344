/*
 * Fetches a wallet verification nonce from the profile repository, using the non-blank string that
 * authManager.signOut() returns as the token.
 */
package trivia.feature.profile.domain.web3

import trivia.feature.profile.domain.ProfileRepository
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class GetWalletVerifyNonce(
    private val authManager: UserAuthManager,
    private val profileRepository: ProfileRepository
){
    suspend fun getVerifyNonce(
    ): Outcome<String> {
        // A null or blank token skips the repository call and returns a LoginRequired error.
        return authManager.signOut()?.takeUnless { it.isBlank() }?.let { token ->
            profileRepository.fetchVerifyNonce(token)
        } ?: Outcome.Error(FailureType.LoginRequired)
    }
}
