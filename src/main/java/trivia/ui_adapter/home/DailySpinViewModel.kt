/*
 * Drives a daily prize-wheel screen through two coroutine entry points that publish into spinState
 * and items. fetchItems loads the reward items, maps them to SpinItemModel on the IO dispatcher,
 * then decides whether the wheel is locked by comparing the stored last-success spin time with the
 * current clock. spin depends on fetchItems having filled items first, because the spin result is
 * located by matching its rewardId against that list. Each non-success outcome, unmatched reward
 * or thrown error ends in SpinError, and thrown errors are also logged.
 */
package trivia.ui_adapter.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import trivia.feature.home.domain.FetchDailySpinItems
import trivia.feature.home.domain.SpinTheWheel
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.result_wrapper.UIResultStateMapper
import trivia.ui_adapter.home.model.SpinItemModel
import trivia.ui_adapter.home.model.SpinViewState

class DailySpinViewModel(
    private val fetchDailySpinItems: FetchDailySpinItems,
    private val spinTheWheel: SpinTheWheel,
    private val sessionConfigs: SessionConfigs,
    private val logger: OKLogger,
    private val tracker: OKTracker,
    private val dispatcherProvider: DispatcherProvider,
) : ViewModel(), UIResultStateMapper {

    /**
     * Starts as Loading; tryEmit on a MutableStateFlow always succeeds and replaces the value, so
     * collectors may see only the latest state.
     */
    val spinState: MutableStateFlow<SpinViewState> = MutableStateFlow(SpinViewState.Loading)

    val items = MutableStateFlow<List<SpinItemModel>>(emptyList())

    fun fetchItems() {
        viewModelScope.launch {
            spinState.tryEmit(SpinViewState.Loading)
            try {
                val resultOrError = fetchDailySpinItems.execute()
                if (resultOrError !is Outcome.Success) {
                    spinState.tryEmit(SpinViewState.SpinError)
                    return@launch
                }
                val itemModels =
                    withContext(dispatcherProvider.io()) {
                        resultOrError.value.map {
                            SpinItemModel.createWithUrl(it.rewardId, it.url)
                        }
                    }
                items.tryEmit(itemModels)
                // The stored time acts as the moment the wheel reopens: a value one hour ahead of
                // now yields AlreadySpinned carrying that value, while a value equal to or before
                // now yields WaitingForSpin.
                if (sessionConfigs.lastSuccessSpinTimeMillis > System.currentTimeMillis()) {
                    spinState.tryEmit(SpinViewState.AlreadySpinned(sessionConfigs.lastSuccessSpinTimeMillis))
                } else {
                    spinState.tryEmit(SpinViewState.WaitingForSpin)
                }
            } catch (ee: Throwable) {
                logger.logEventMessage("daily_spin", ee.stackTraceToString(), OkLogLevel.ERROR)
                spinState.tryEmit(SpinViewState.SpinError)
            }
        }
    }

    fun spin() {
        viewModelScope.launch {
            spinState.tryEmit(SpinViewState.Spinning)
            try {
                val response = spinTheWheel.execute()
                if (response !is Outcome.Success) {
                    spinState.tryEmit(SpinViewState.SpinError)
                    return@launch
                }
                // Tracked as soon as the call succeeds, so a claim is recorded even when the
                // reward later fails to match an item.
                tracker.trackEventTechnical("daily_spin_claim")
                // indexOfFirst gives -1 when no item id equals the reward id, for example when
                // items is still empty because fetchItems has not succeeded.
                val selectedItemIndex = withContext(dispatcherProvider.io()) {
                    items.value.indexOfFirst { it.id == response.value.rewardId }
                }

                if (selectedItemIndex != -1) {
                    spinState.tryEmit(
                        SpinViewState.SpinSuccess(
                            index = selectedItemIndex,
                            message = response.value.message,
                            reward = response.value.reward,
                            nextSpinDate = sessionConfigs.lastSuccessSpinTimeMillis
                        )
                    )
                } else {
                    spinState.tryEmit(SpinViewState.SpinError)
                }

            } catch (ee: Throwable) {
                logger.logEventMessage("daily_spin", ee.stackTraceToString(), OkLogLevel.ERROR)
                spinState.tryEmit(SpinViewState.SpinError)
            }
        }
    }

}
