/*
 * Draws the contest's background layer in one ConstraintLayout, whose margins are set once at
 * construction: a Compose avatar list, an autopilot status line, a countdown label, and a winner
 * title and count. Collaborators come from Koin, and the contest-scoped ones come from a scope
 * keyed by diScopeId. Two managers receive a lambda that forwards their work to the caller's
 * operation queue. An ON_START event opens a coroutine scope that collects the autopilot UI state,
 * and each state switches the countdown collection, moves the status line and rewrites statusText.
 * Countdown jobs run in a second scope that is tied to window attachment, so the view must be
 * attached before a countdown state arrives.
 */
package trivia.flow.contest.avatars_bg_view

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.model.AutoPilotState
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.flow.contest.ContestText
import trivia.flow.contest.chat_view.getTextOrDefault
import trivia.flow.contest.formatDuration
import trivia.ui_adapter.contest.model.PlayerAvatarModel
import trivia.flow.contest.databinding.AvatarBgViewBinding
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.screen.BaseScreenHost
import trivia.library.assets.R
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.contest.auto_pilot.AutoPilotEventManager
import trivia.ui_adapter.contest.model.CountdownType
import trivia.ui_adapter.contest.player_avatars.PlayerAvatarEventManager
import trivia.ui_adapter.contest.present_users.PresentUsersManager
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx

/**
 * marginTop and marginBottom are extra pixel offsets added on top of the resource margins, while
 * addToOperationQueue is only passed on to the managers.
 */
class AvatarsBgView(
    private val host: BaseScreenHost,
    private val diScopeId: String,
    private val marginTop: Int,
    private val marginBottom: Int,
    private val addToOperationQueue: (() -> Unit) -> Unit
) : ConstraintLayout(host), KoinComponent, LifecycleObserver {

    /**
     * Assigned in onAttachedToWindow and cancelled in onDetachedFromWindow, and it holds the
     * countdown jobs.
     */
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Replaced with a fresh scope on every ON_START and cancelled on ON_STOP or detach, and it
     * holds the autopilot state collection.
     */
    private lateinit var coroutineScopeStartStop: CoroutineScope

    /**
     * At most one of these two jobs runs at a time, because observeCountdown cancels both before
     * it launches either.
     */
    private var contestCountdownJob: Job? = null
    private var nextQuestionJob: Job? = null

    /**
     * Resolved on first use, so every component asking with the same diScopeId and the "contest"
     * qualifier shares one scope and its instances.
     */
    private val diScope: Scope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }

    private val logger: OKLogger by inject()
    private val dispatcherProvider: DispatcherProvider by inject()
    private val screenDimensions: ScreenDimensions by inject()

    internal val nonPersSession: NonPersistentContestSession by diScope.inject()

    /**
     * True only while the last state handled by updateStatusText was Welcome.
     */
    internal var isWelcome = false

    internal val playerAvatarEventManager: PlayerAvatarEventManager by diScope.inject {
        // The lambda forwards each operation to the constructor's queue rather than running it, so
        // the manager's work follows the caller's ordering.
        parametersOf(diScopeId, { operation: () -> Unit -> addToOperationQueue(operation) })
    }
    internal val presentUsersManager: PresentUsersManager by diScope.inject {
        parametersOf(diScopeId)
    }
    private val autoPilotEventManager: AutoPilotEventManager by diScope.inject {
        parametersOf(diScopeId, { operation: () -> Unit -> addToOperationQueue(operation) })
    }
    private val autoPilotStateMachine: AutoPilotStateManager by diScope.inject()

    /**
     * Compose state, so any composable that reads it recomposes when updateStatusText writes a new
     * value.
     */
    internal var statusText: MutableState<String> = mutableStateOf("")

    private val binding: AvatarBgViewBinding

    init {
        logger.logEventMessage("contest_bg_avatar", "#init", OkLogLevel.INFO)
        // Inflating with this view as parent attaches the layout's children directly to it.
        binding = AvatarBgViewBinding.inflate(LayoutInflater.from(context), this)
        // The height comes from ScreenDimensions.contentHeight rather than wrapping content.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenDimensions.contentHeight)

        // These locals shadow the constructor properties, so below, the plain names are resource
        // values and the this. forms are constructor values.
        val marginTop = context.resources.getDimensionPixelSize(R.dimen.avatars_bg_top)
        val marginBottom = context.resources.getDimensionPixelSize(R.dimen.avatars_bg_bottom)

        var lp: LayoutParams = binding.composeBg.layoutParams  as LayoutParams
        // For example, a 40px resource top and a constructor marginTop of 100 give the avatar list
        // a 140px top margin, and the bottom is summed the same way.
        lp.setMargins(0, marginTop + this.marginTop, 0, this.marginBottom + marginBottom)
        binding.composeBg.layoutParams = lp

        lp = binding.countdownTop.layoutParams as LayoutParams
        // The countdown sits below the constructor offset, and the status line at 107 is placed
        // further down so the two do not overlap.
        lp.setMargins(0, 10.toPx() + this.marginTop, 0, 0)
        binding.countdownTop.layoutParams = lp

        lp = binding.composeAutopilotText.layoutParams as LayoutParams
        lp.setMargins(0, 62.toPx() + this.marginTop, 0, 0)
        binding.composeAutopilotText.layoutParams = lp

        // The winner title and count get fixed offsets that ignore the constructor margins.
        lp = binding.imageWinnerTitle.layoutParams as LayoutParams
        lp.setMargins(0, 14.toPx(), 0, 0)
        binding.imageWinnerTitle.layoutParams = lp

        lp = binding.textWinnerCount.layoutParams as LayoutParams
        lp.setMargins(0, 60.toPx(), 0, 0)
        binding.textWinnerCount.layoutParams = lp
    }

    private fun initAutopilotText() {
        // Runs on each attach, so the Compose content is set again whenever the view returns to a
        // window.
        binding.composeAutopilotText.setContent {
            TriviaTheme {
                renderAutopilotText()
            }
        }
    }

    private fun initPlayerAvatarList() {
        binding.composeBg.setContent {
            TriviaTheme {
                // Passing this lets the avatar content read the view's internal managers and
                // state.
                AvatarsBgViewAvatarListContent(this).renderAvatarsBackground()
            }
        }
    }

    private fun observeAutoPilotUiState() {
        autoPilotStateMachine
            .uiState
            .onEach {
                // Countdown and WaitingForQuestion start a countdown collection and show the
                // label, and every other state stops both countdown jobs and hides it.
                when (it) {
                    is AutoPilotState.Countdown -> {
                        observeCountdown(true, CountdownType.CONTEST_START)
                        binding.countdownTop.show()
                        updateAutopilotTextMargin(it)
                    }
                    is AutoPilotState.WaitingForQuestion -> {
                        observeCountdown(true, CountdownType.NEXT_QUESTION)
                        binding.countdownTop.show()
                        updateAutopilotTextMargin(it)
                    }

                    else -> {
                        observeCountdown(false, CountdownType.CONTEST_START)
                        binding.countdownTop.hide()

                        updateAutopilotTextMargin(it)
                    }
                }
            }
            .onEach {
                // Runs after the previous onEach for the same state, so layout changes come before
                // the text update.
                updateStatusText(it)
            }
            .flowOn(dispatcherProvider.main())
            .catch { error -> logger.logEventMessage("contest_bg_avatar", error.stackTraceToString(), OkLogLevel.ERROR); logger.logException(error) }
            .launchIn(coroutineScopeStartStop)
    }

    private fun contestStartCountdownUpdate(countdown: Pair<CountdownType, Int>) {
        // The Int from the pair's second element is widened to Long and formatted, and the
        // CountdownType in first is not read.
        binding.countdownTop.text = countdown.second.toLong().formatDuration()
    }

    /**
     * Next-question ticks render exactly like contest-start ticks.
     */
    private fun nextQuestionCountdownUpdate(countdown: Pair<CountdownType, Int>) = contestStartCountdownUpdate(countdown)

    private fun contestStartCountdownError(cause: Throwable) {
        logger.logEventMessage("contest_bg_avatar", cause.stackTraceToString(), OkLogLevel.ERROR)
        logger.logException(cause)
    }

    private fun nextQuestionCountdownError(cause: Throwable) = contestStartCountdownError(cause)

    private fun observeCountdown(observe: Boolean, countdownType: CountdownType) {

        // Both jobs are cancelled before the early return, so a call with observe false stops any
        // running countdown.
        nextQuestionJob?.cancel()
        contestCountdownJob?.cancel()

        if (!observe) {
            return
        }

        when (countdownType) {
            CountdownType.CONTEST_START -> {
                // Launched in the attach scope, so it relies on onAttachedToWindow having assigned
                // coroutineScope.
                contestCountdownJob = coroutineScope.launch {
                    // Both branches collect the same eventFlow, and the type only decides which
                    // job field keeps the handle.
                    autoPilotEventManager
                        .eventFlow
                        .onEach { contestStartCountdownUpdate(it) }
                        .catch { contestStartCountdownError(it) }
                        .flowOn(dispatcherProvider.main())
                        .collect()
                }
            }
            CountdownType.NEXT_QUESTION -> {
                nextQuestionJob = coroutineScope.launch {
                    autoPilotEventManager
                        .eventFlow
                        .onEach { nextQuestionCountdownUpdate(it) }
                        .catch { nextQuestionCountdownError(it) }
                        .flowOn(dispatcherProvider.main())
                        .collect()
                }
            }
            else -> {
            }
        }
    }

    fun showWinners(winners: List<PlayerAvatarModel?>) {
        logger.logEventMessage("contest_bg_avatar", "#onWinnersAnnounced", OkLogLevel.INFO)
        // Passing null takes the non-countdown branch, so the status line drops to 62 or 26
        // depending on useLargeTextMargin.
        updateAutopilotTextMargin(null)
        // The winner count string is filled with the contest's winner count (from its winner list event) as text.
        binding.textWinnerCount.text = this@AvatarsBgView.context.getString(trivia.library.localization.R.string.winner_count, nonPersSession.winnerCount.toString())
        binding.imageWinnerTitle.show()
        binding.textWinnerCount.show()
        // The avatar-side winner display is delegated after the title and count are shown.
        playerAvatarEventManager.showWinners(winners)
    }

    private fun updateStatusText(autopilotState: AutoPilotState) {
        // A state matching none of these branches leaves both statusText and isWelcome as they
        // were.
        when {
            autopilotState == AutoPilotState.Welcome -> {
                isWelcome = true
                val text = ContestText.Welcome.text
                val label = host.getString(trivia.library.localization.R.string.ap_welcome)
                statusText.value = host.getTextOrDefault(text, label)
            }
            // Countdown and WaitingForQuestion are matched by type with is, and the other states
            // are compared with ==.
            autopilotState is AutoPilotState.Countdown -> {
                isWelcome = false
                statusText.value = ""
            }

            autopilotState is AutoPilotState.WaitingForQuestion -> {
                isWelcome = false
                val text = ContestText.QuestionCountdown.text
                val label = host.getString(trivia.library.localization.R.string.ap_question_countdown)
                // Each text branch passes both the ContestText value and the localized string to
                // getTextOrDefault, and its result becomes the status line.
                statusText.value = host.getTextOrDefault(text, label)
            }
            autopilotState == AutoPilotState.ShowingAnswerCard -> {
                isWelcome = false
                statusText.value = ""
            }
            autopilotState == AutoPilotState.CollectingAnswers -> {
                isWelcome = false
                val text = ContestText.CollectingAnswers.text
                val label =host.getString(trivia.library.localization.R.string.ap_collecting_answers)
                statusText.value = host.getTextOrDefault(text, label)
            }
            autopilotState == AutoPilotState.ShowingQuestionCard -> {
                isWelcome = false
                statusText.value = ""
            }
            autopilotState == AutoPilotState.CalculatingWildcards -> {
                isWelcome = false
                val text = ContestText.CalculatingWildcards.text
                val label = host.getString(trivia.library.localization.R.string.ap_calculating_wildcards)
                statusText.value = host.getTextOrDefault(text, label)
            }
            autopilotState == AutoPilotState.DeclaringWinners -> {
                isWelcome = false
                val text = ContestText.CalculatingWinners.text
                val label = host.getString(trivia.library.localization.R.string.ap_calculating_winners)
                statusText.value = host.getTextOrDefault(text, label)
            }
            autopilotState == AutoPilotState.ShowingWinnerList -> {
                isWelcome = false
                statusText.value = ""
            }
            autopilotState == AutoPilotState.End -> {
                isWelcome = false
                val text = ContestText.ContestEnd.text
                val label = host.getString(trivia.library.localization.R.string.ap_contest_end)
                statusText.value = host.getTextOrDefault(text, label)
            }
        }
    }

    private fun updateAutopilotTextMargin(autoPilotUIState: AutoPilotState?) {
        // During a countdown the label takes the space above, so the status text uses the 62
        // offset, and with a marginTop of 100 its top margin is 100 + 62.toPx().
        if (autoPilotUIState is AutoPilotState.Countdown || autoPilotUIState is AutoPilotState.WaitingForQuestion) {
            val lp = binding.composeAutopilotText.layoutParams as LayoutParams
            lp.setMargins(0, this.marginTop + 62.toPx(), 0, 0)
            binding.composeAutopilotText.layoutParams = lp
        } else {
            // Outside a countdown, the manager's flag chooses between the 62 and 26 offsets.
            if (playerAvatarEventManager.useLargeTextMargin.get()) {
                val lp = binding.composeAutopilotText.layoutParams as LayoutParams
                lp.setMargins(0, this.marginTop + 62.toPx(), 0, 0)
                binding.composeAutopilotText.layoutParams = lp
            } else {
                val lp = binding.composeAutopilotText.layoutParams as LayoutParams
                lp.setMargins(0, this.marginTop + 26.toPx(), 0, 0)
                binding.composeAutopilotText.layoutParams = lp
            }
        }
    }

    /**
     * Exposes the avatar manager as a LifecycleObserver so the host can register it alongside this
     * view.
     */
    val lifecycleObserver: LifecycleObserver
        get() = playerAvatarEventManager

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // SupervisorJob keeps a failing countdown job from cancelling its sibling or the scope.
        coroutineScope = CoroutineScope(dispatcherProvider.main() + SupervisorJob())
        initPlayerAvatarList()
        initAutopilotText()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the attach scope ends any countdown job, and onStop then closes the state
        // collection as well.
        coroutineScope.cancel()
        onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // A cancelled scope cannot be reused, so each start builds a new one before it subscribes
        // again.
        coroutineScopeStartStop = CoroutineScope(dispatcherProvider.main() + SupervisorJob())
        observeAutoPilotUiState()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // The guard covers ON_STOP or detach arriving before any ON_START has assigned the scope.
        if (::coroutineScopeStartStop.isInitialized && coroutineScopeStartStop.isActive) coroutineScopeStartStop.cancel()
    }

    fun start() {
        // Only forwards to the avatar manager, and no collection in this view depends on it.
        playerAvatarEventManager.start()
    }
}
