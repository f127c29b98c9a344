package trivia.ui_adapter.home.model

import trivia.feature.home.domain.model.DailyLoginReward

/** What the daily login screen shows: loading, the grid waiting for a claim, or the claim's result. */
sealed class DailyLoginViewState {
    object Loading : DailyLoginViewState()
    object Error : DailyLoginViewState()
    object WaitingForClaim : DailyLoginViewState()
    object Claiming : DailyLoginViewState()
    data class AlreadyClaimed(val nextLoginDate: String) : DailyLoginViewState()
    data class ClaimSuccess(val message: String, val reward: DailyLoginReward) : DailyLoginViewState()
}

/** The week's rewards, day 1 first; days below currentDay are claimed. */
data class DailyLoginViewInfo(
    val rewards: List<DailyLoginReward>,
    val currentDay: Int,
)
