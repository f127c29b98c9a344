/*
 * Models the daily spin screen as one sealed set of states: singletons for loading, waiting,
 * spinning and error, and data classes carrying next-spin dates and rewards.
 */
package trivia.ui_adapter.home.model

import androidx.compose.runtime.Stable
import trivia.feature.home.domain.model.DailySpinReward

@Stable
sealed class SpinViewState {
    object Loading : SpinViewState()
    object WaitingForSpin : SpinViewState()
    object Spinning : SpinViewState()
    data class AlreadySpinned(val nextSpinDate: Long) : SpinViewState()
    data class SpinSuccess(val index: Int, val message: String, val reward: DailySpinReward, val nextSpinDate: Long) :
        SpinViewState()

    object SpinError : SpinViewState()
}
