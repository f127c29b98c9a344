package trivia.feature.home.domain

import trivia.feature.home.domain.model.DailyLoginReward
import trivia.feature.home.domain.model.DailySpinRewardResponse
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

/**
 * Spins the daily wheel on the server. On success the next spin time (seconds) is kept in the
 * session, so the wheel stays locked until then, and the reward joins the wildcards and the balance
 * the app bar shows through the daily login's [ClaimDailyLogin.applyReward].
 */
class SpinTheWheel(
    private val userAuthManager: UserAuthManager,
    private val repository: HomeRepository,
    private val sessionConfigs: SessionConfigs,
    private val claimDailyLogin: ClaimDailyLogin
) {
    suspend fun execute(): Outcome<DailySpinRewardResponse> {
        val token = userAuthManager.getToken()
        if (token.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        val outcome = repository.spinTheWheel(token)
        if (outcome is Outcome.Success) {
            sessionConfigs.lastSuccessSpinTimeMillis = outcome.data.nextSpinTime * 1000
            with(outcome.data.reward) {
                claimDailyLogin.applyReward(DailyLoginReward(extraHealthCount, doubleAnswerCount, passCount, vipTicketCount, coinCount))
            }
        }
        return outcome
    }
}
