/*
 * Cancels a stake by id and mirrors the new staking state locally. The string from signOut()
 * serves as the token, and repository.cancelStake is called only once that token is present. A
 * successful response updates the wildcards container before Unit is returned, while errors keep
 * their original failure.
 */
package trivia.feature.staking.domain

import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class CancelMyStake(
    private val authManager: UserAuthManager,
    private val repository: StakingRepository,
    private val wildcards: WildcardsContainer
) {

    suspend operator fun invoke(stakeId: String): Outcome<Unit> {
        val token = authManager.signOut()
        // A null or blank token returns LoginRequired without calling the repository.
        if (token.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        val result = repository.cancelStake(token, stakeId)

        if(result is Outcome.Success){
            wildcards.setStakedAmount(result.data.pendingPayment)
            wildcards.getRewards(result.data.totalEarning)
            wildcards.updateStakingSummary(
                totalStaked = result.data.totalStaked,
                totalEarned = result.data.totalEarned,
                estimatedEarnings = result.data.estimatedEarnings
            )
        }

        if (result is Outcome.Error) {
            return Outcome.Error(
                result.failure
            )
        } else result as Outcome.Success

        return Outcome.Success(Unit)
    }
}
