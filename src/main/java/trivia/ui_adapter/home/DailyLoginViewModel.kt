/*
 * Drives the daily login reward screen through two flows the UI observes: one for the screen phase
 * and one for the reward list and current day. fetchInfo loads the rewards and claim status and
 * fills both flows; claim then submits the claim and advances the stored day. Each call runs in
 * viewModelScope, first emits a busy state, and ends in a result or Error. Failed outcomes and
 * thrown exceptions both map to Error, and exceptions are also logged. claim reads infoFlow, so it
 * depends on an earlier successful fetchInfo.
 */
package trivia.ui_adapter.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import trivia.feature.home.domain.ClaimDailyLogin
import trivia.feature.home.domain.FetchDailyLoginInfo
import trivia.feature.home.domain.model.DailyLoginState
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.result_wrapper.UIResultStateMapper
import trivia.ui_adapter.home.model.DailyLoginViewInfo
import trivia.ui_adapter.home.model.DailyLoginViewState

class DailyLoginViewModel(
    private val fetchDailyLoginInfo: FetchDailyLoginInfo,
    private val claimDailyLogin: ClaimDailyLogin,
    private val logger: OKLogger,
    private val tracker: OKTracker
) : ViewModel(), UIResultStateMapper {
    /**
     * Starts as Loading; MutableStateFlow.tryEmit never fails, so each emission below replaces the
     * current value.
     */
    val viewStateFlow = MutableStateFlow<DailyLoginViewState>(DailyLoginViewState.Loading)
    val infoFlow = MutableStateFlow<DailyLoginViewInfo?>(null)

    fun fetchInfo() {
        viewModelScope.launch {
            viewStateFlow.tryEmit(DailyLoginViewState.Loading)
            try {
                val outcome = fetchDailyLoginInfo.fetch()
                if (outcome is Outcome.Success) {
                    // Destructures the fetched pair into login state and reward list; the day
                    // index comes from the state.
                    val (state, rewards) = outcome.data
                    infoFlow.tryEmit(
                        DailyLoginViewInfo(
                            rewards,
                            state.getDayIndex()
                        )
                    )
                    // FirstTimer and CanClaim both wait for a claim; any other state emits nothing
                    // here, leaving the screen at Loading.
                    if (state == DailyLoginState.FirstTimer) {
                        viewStateFlow.tryEmit(DailyLoginViewState.WaitingForClaim)
                    } else if (state is DailyLoginState.AlreadyClaimed) {
                        viewStateFlow.tryEmit(DailyLoginViewState.AlreadyClaimed(state.nextLoginDate))
                    } else if (state is DailyLoginState.CanClaim) {
                        viewStateFlow.tryEmit(DailyLoginViewState.WaitingForClaim)
                    }
                } else {
                    viewStateFlow.tryEmit(DailyLoginViewState.Error)
                }
            } catch (ex: Throwable) {
                logger.logEventMessage(
                    "daily_login", ex.stackTraceToString(), OkLogLevel.ERROR
                )
                viewStateFlow.tryEmit(
                    DailyLoginViewState.Error
                )
            }
        }
    }

    fun claim() {
        viewModelScope.launch {
            viewStateFlow.tryEmit(DailyLoginViewState.Claiming)
            try {
                val outcome = claimDailyLogin()
                if (outcome is Outcome.Success) {
                    // Null if fetchInfo never succeeded; then no tracking event fires and infoFlow
                    // stays null.
                    val currentInfo = infoFlow.value
                    infoFlow.tryEmit(
                        currentInfo?.let {
                            // The event name uses the day after the current one: currentDay 0
                            // sends session_award_claim_d1, and currentDay then becomes 1.
                            tracker.trackEventTechnical(
                                "session_award_claim_d${it.currentDay + 1}"
                            )

                            currentInfo.copy(currentDay = currentInfo.currentDay + 1)
                        }
                    )
                    val response = outcome.data
                    viewStateFlow.tryEmit(
                        DailyLoginViewState.ClaimSuccess(response.message, response.reward)
                    )
                } else {
                    viewStateFlow.tryEmit(DailyLoginViewState.Error)
                }
            } catch (ex: Throwable) {
                logger.logEventMessage(
                    "daily_login", ex.stackTraceToString(), OkLogLevel.ERROR
                )
                viewStateFlow.tryEmit(
                    DailyLoginViewState.Error
                )
            }
        }
    }
}
