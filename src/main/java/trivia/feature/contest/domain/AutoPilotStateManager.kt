package trivia.feature.contest.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import trivia.feature.contest.domain.model.AutoPilotEvent
import trivia.feature.contest.domain.model.AutoPilotState
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

/**
 * The autopilot state machine of one contest: contest events ([AutoPilotEvent]) move it between
 * the phases ([AutoPilotState]) that the background animation, avatar board, single-player view
 * and sounds follow. A new event cancels any event scheduled earlier.
 */
class AutoPilotStateManager(
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger,
) {
    private val scope = CoroutineScope(SupervisorJob() + dispatcherProvider.default())
    private var scheduled: Job? = null

    private val _uiState = MutableStateFlow<AutoPilotState>(AutoPilotState.Welcome)
    val uiState: StateFlow<AutoPilotState> = _uiState.asStateFlow()

    /** The contest stage the player joined at; -1 when the join response had none. */
    var stageIndex: Int = -1
        private set

    var autoPilot: Boolean = false
        private set

    fun setStageIndex(index: Int) {
        stageIndex = index
    }

    fun start(autoPilot: Boolean) {
        this.autoPilot = autoPilot
    }

    fun stop() {
        scope.coroutineContext.cancelChildren()
    }

    fun handleEvent(event: AutoPilotEvent) {
        scheduled?.cancel()
        apply(event)
    }

    /** Handles [event] after [delayMillis], unless another event comes first. */
    fun schedule(event: AutoPilotEvent, delayMillis: Long) {
        scheduled?.cancel()
        scheduled = scope.launch {
            delay(delayMillis)
            apply(event)
        }
    }

    private fun apply(event: AutoPilotEvent) {
        val next = when (event) {
            AutoPilotEvent.OnContestStart -> AutoPilotState.Welcome
            is AutoPilotEvent.OnCountdown -> AutoPilotState.Countdown(event.localExpireDate)
            AutoPilotEvent.OnShowQuestion -> AutoPilotState.ShowingQuestionCard
            AutoPilotEvent.OnHideQuestion -> AutoPilotState.CollectingAnswers
            AutoPilotEvent.OnShowAnswer -> AutoPilotState.ShowingAnswerCard
            is AutoPilotEvent.OnHideAnswer -> AutoPilotState.CalculatingWildcards
            is AutoPilotEvent.OnNextQCountdown -> AutoPilotState.WaitingForQuestion(event.localExpireDate)
            AutoPilotEvent.OnCalculatingWinners -> AutoPilotState.DeclaringWinners
            AutoPilotEvent.OnShowWinners -> AutoPilotState.ShowingWinnerList
            AutoPilotEvent.OnHideWinners -> AutoPilotState.End
        }
        logger.logEventMessage("auto_pilot", "$event: ${_uiState.value} -> $next", OkLogLevel.DEBUG)
        _uiState.value = next
    }
}
