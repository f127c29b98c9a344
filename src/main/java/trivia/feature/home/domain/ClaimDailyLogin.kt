/*
 * Claims the daily login reward for the signed-in user and adds the granted items to the locally
 * held wildcard counts. invoke gets an API token and stops with LoginRequired if the token is null
 * or blank. Otherwise it asks the repository to claim and applies the reward only on success. The
 * outcome is returned unchanged either way.
 */
package trivia.feature.home.domain

import java.math.BigDecimal
import trivia.feature.home.domain.model.DailyLoginReward
import trivia.feature.home.domain.model.DailyLoginRewardResponse
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class ClaimDailyLogin(
    private val userAuthManager: UserAuthManager,
    private val wildcardsContainer: WildcardsContainer,
    private val repository: HomeRepository
) {
    suspend operator fun invoke(): Outcome<DailyLoginRewardResponse> {
        val apiToken = userAuthManager.authenticate()

        // A null or blank token means no signed-in session, so no request is made.
        if (apiToken.isNullOrBlank())
            return Outcome.Error(FailureType.LoginRequired)

        val outcome = repository.claimDailyLoginReward(apiToken)

        // Errors pass through without touching the container.
        if (outcome is Outcome.Success) {
            applyReward(outcome.data.reward)
        }
        return outcome
    }

    /**
     * Each count is applied only when present and positive. Null, zero or negative values leave
     * the container untouched. The coins join the balance the app bar shows; the daily spin applies its reward here too.
     */
    fun applyReward(reward: DailyLoginReward) {
        // For example, with wildcardsOwned at 2, an extraHealthCount of 3 is written through
        // setExtraHealthCount as 5.
        reward.extraHealthCount?.takeIf {  it > 0L }?.let {
            wildcardsContainer.setExtraHealthCount(wildcardsContainer.wildcardsOwned + it)
        }
        reward.doubleAnswerCount?.takeIf {  it > 0L }?.let {
            wildcardsContainer.stakedCount = wildcardsContainer.stakedCount + it
        }
        reward.passCount?.takeIf {  it > 0L }?.let {
            wildcardsContainer.setPassCount(wildcardsContainer.wildcards + it)
        }
        reward.vipTicketCount?.takeIf {  it > 0L }?.let {
            wildcardsContainer.setStakedWildcards(wildcardsContainer.stakedWildcards + it)
        }
        reward.coinCount?.takeIf {  it > BigDecimal.ZERO }?.let {
            wildcardsContainer.setCoinCount(wildcardsContainer.coinBalance + it)
        }
    }
}
