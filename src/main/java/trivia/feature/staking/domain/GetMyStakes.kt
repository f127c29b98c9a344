/*
 * Loads the signed-in user's stakes. It gets an ID token, asks the repository for the stakes page,
 * and on success copies the three totals into the shared wildcards container. It then returns only
 * the stake list.
 */
package trivia.feature.staking.domain

import trivia.feature.staking.domain.model.MyStake
import trivia.feature.staking.domain.model.MyStakes
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class GetMyStakes(
    private val userAuthManager: UserAuthManager,
    private val repository: StakingRepository,
    private val wildcardsContainer: trivia.library.core.app_session.WildcardsContainer
) {
    suspend operator fun invoke(before: Long?): Outcome<List<MyStake>> {
        val idToken = userAuthManager.authenticate()
        val stakesResult =
            if (idToken.isNullOrBlank()) {
                Outcome.Error<MyStakes>(FailureType.LoginRequired)
            } else {
                repository.fetchMyStakes(idToken, before)
            }

        if (stakesResult is Outcome.Success) {
            val myStakes = stakesResult.data
            wildcardsContainer.updateStakingSummary(
                totalStaked = myStakes.totalStaked,
                totalEarned = myStakes.totalEarned,
                estimatedEarnings = myStakes.estimatedEarnings
            )
        }

        // The error is rebuilt rather than returned as is, because the value type changes from
        // MyStakes to the list of stakes.
        return when (stakesResult) {
            is Outcome.Error -> Outcome.Error(stakesResult.failure)
            is Outcome.Success -> Outcome.Success(stakesResult.data.stakes)
        }
    }
}
