/*
 * Asks the profile repository to remove the wallet address, using the non-blank string returned by
 * authManager.signOut() as the token.
 */
package trivia.feature.profile.domain.web3

import trivia.feature.profile.domain.ProfileRepository
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class RemoveWalletAddress(
    private val authManager: UserAuthManager,
    private val profileRepository: ProfileRepository
) {
    suspend fun removeAddress(
    ): Outcome<String> {
        // A null or blank token skips the repository call and returns a LoginRequired error.
        return authManager.signOut()?.takeUnless { it.isBlank() }?.let { token ->
            profileRepository.removeWalletAddress(token)
        } ?: Outcome.Error(FailureType.LoginRequired)
    }
}
