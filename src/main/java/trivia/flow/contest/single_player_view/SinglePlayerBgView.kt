/*
 * Draws the single-player contest background: a scrolling list of question cards, a countdown
 * label, a coin firework animation and an autopilot caption. Dependencies come from a Koin scope
 * keyed by diScopeId. Each attach to a window builds a fresh main-dispatcher coroutine scope, sets
 * up both Compose surfaces and starts collecting autoPilotStateMachine.uiState; detaching cancels
 * that scope. Each emitted state updates, in order, the countdown jobs, the firework and the
 * caption. The collector writes autoPilotState, and the delayed firework coroutine reads it; the
 * card list and the scroll logic share currentScrollIndex and visibleItemCount.
 */
package trivia.flow.contest.single_player_view

import android.animation.Animator
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.math.BigDecimal
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.QuestionStateManager
import trivia.feature.contest.domain.model.AnswerState
import trivia.feature.contest.domain.model.AutoPilotState
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.flow.contest.ContestText
import trivia.flow.contest.chat_view.getTextOrDefault
import trivia.flow.contest.avatars_bg_view.AutopilotText
import trivia.flow.contest.avatars_bg_view.TypewriterText
import trivia.flow.contest.databinding.SinglePlayerBgViewBinding
import trivia.flow.contest.formatCountdownSeconds
import trivia.flow.contest.model.PlaySound
import trivia.flow.contest.sound_player.QuizSound
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.contest.formatCountdown
import trivia.flow.core.screen.BaseScreenHost
import trivia.library.core.RxBus
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.contest.auto_pilot.AutoPilotEventManager
import trivia.ui_adapter.contest.model.CountdownType
import trivia.ui_adapter.contest.model.QuestionState
import trivia.ui_adapter.contest.single_player.SinglePlayerUiManager
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show

/**
 * addToOperationQueue is not used directly here; it is wrapped in a lambda and handed to
 * AutoPilotEventManager as a Koin parameter.
 */
class SinglePlayerBgView(
    private val host: BaseScreenHost,
    private val diScopeId: String,
    private val addToOperationQueue: (operation: (Any) -> Unit) -> Unit,
) : ConstraintLayout(host), KoinComponent {

    /**
     * Assigned anew on every onAttachedToWindow, so the observers, countdown jobs and firework
     * coroutine can only be launched after attach; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Together with nextQuestionJob this holds at most one live countdown collector, because
     * observeContestCountdown cancels both before launching either.
     */
    private var contestCountdownJob: Job? = null
    private var nextQuestionJob: Job? = null
    /**
     * Starts at -1 so the first current question always differs from it and triggers a scroll,
     * even when the target index is 0.
     */
    private var currentScrollIndex = -1
    /**
     * Written during composition by updateVisibleItemCount and read right after it to centre the
     * current card.
     */
    private var visibleItemCount = 0

    /**
     * Lazy, so the Koin scope is only looked up or created when a scoped dependency is first used;
     * the same diScopeId returns the same scope instance.
     */
    private val diScope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }
    private val logger: OKLogger by inject()
    private val environment: EnvironmentProvider by inject()
    private val dispatcherProvider: DispatcherProvider by inject()
    private val screenDimensions: ScreenDimensions by inject()
    private val persSession: PersistentContestSession by diScope.inject()
    private val questionStateManager: QuestionStateManager by diScope.inject()
    /**
     * The scope id is passed as a parameter so the resolved manager is bound to this contest
     * scope.
     */
    private val singlePlayerUiManager: SinglePlayerUiManager by diScope.inject { parametersOf(diScopeId) }
    private val autoPilotEventManager: AutoPilotEventManager by diScope.inject {
        parametersOf(diScopeId, { operation: (Any) -> Unit -> addToOperationQueue(operation) })
    }
    private val autoPilotStateMachine: AutoPilotStateManager by diScope.inject()

    /**
     * Volatile because the uiState collector writes it and the delayed firework coroutine reads it
     * after a 3050 ms wait.
     */
    @Volatile
    private var autoPilotState: AutoPilotState? = null
    /**
     * A plain field, not Compose state, so assigning it alone does not recompose the caption;
     * recomposition is driven by autopilotText.
     */
    private var isTypewriterActive = false
    /**
     * Held as MutableState so that assigning value from updateAutopilotText recomposes the caption
     * content set in initAutopilotText.
     */
    private var autopilotText = mutableStateOf("")

    private val binding: SinglePlayerBgViewBinding

    init {
        logger.logEventMessage(
            "contest_bg_splayer",
            "#init",
            OkLogLevel.INFO,
        )
        // Inflating with this as parent attaches the layout's views directly under this
        // ConstraintLayout.
        binding = SinglePlayerBgViewBinding
            .inflate(LayoutInflater.from(context), this)
        // Height is fixed to the full screen height rather than wrapping content.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenDimensions.screenHeight)
        // Flavors other than Blockchain and Fun keep whatever visibility the layout declares.
        when (environment.getProductFlavor()) {
            ProductFlavor.Blockchain -> {
                binding.groupTransparentBg.hide()
                binding.bottomGradient.hide()
            }
            ProductFlavor.Fun -> {
                binding.groupTransparentBg.show()
                binding.bottomGradient.show()
            }
            else -> {}
        }
    }

    /**
     * The UI manager itself is the observer, so the host must register it with a lifecycle for the
     * manager to receive lifecycle events.
     */
    fun getLifecycleObserver(): LifecycleObserver = singlePlayerUiManager

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // SupervisorJob keeps a failing child, such as one countdown job, from cancelling the
        // sibling collectors; a new scope is needed because the previous one was cancelled on
        // detach.
        coroutineScope = CoroutineScope(dispatcherProvider.main() + SupervisorJob())
        initView()
        observeAutoPilotUiState()
        initAutopilotText()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the scope stops the state collector, both countdown jobs and any pending
        // firework delay together.
        coroutineScope.cancel()
        binding.lottieCoinFirework.cancelAnimation()
    }

    fun start() {
        singlePlayerUiManager.start()
    }

    private fun initAutopilotText() {
        binding.composeAutopilotText.setContent {
            TriviaTheme {
                // remember returns the same MutableState object on every recomposition, and
                // reading it through the delegate subscribes this content to changes of its value.
                val text by remember { autopilotText }
                if (isTypewriterActive) {
                    TypewriterText(
                        Modifier.padding(start = 28.dp, end = 28.dp),
                        text,
                    )
                } else {
                    AutopilotText(
                        Modifier.padding(start = 28.dp, end = 28.dp),
                        text,
                    )
                }
            }
        }
    }

    private fun initView() {
        logger.logEventMessage(
            "contest_bg_splayer",
            "#initView",
            OkLogLevel.INFO,
        )
        // parseColor yields an ARGB Int, which ComposeColor converts into the Compose colour used
        // for the Blockchain pillars.
        val yellow = Color.parseColor("#FFE70C")
        val greenStart = ComposeColor(yellow)
        binding.composeBg.setContent {
            TriviaTheme {
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxSize()
                ) {
                    // The empty initial list means the first frame shows no cards until the flow
                    // emits.
                    val questionCards by singlePlayerUiManager.cardsFlow
                        .collectAsState(initial = listOf())

                    // Null entries are separators drawn as pillars or dots, so only non-null
                    // entries count as questions.
                    val questionsCount = questionCards.filterNotNull().count()
                    val cardListState = rememberLazyListState()
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize(),
                        state = cardListState,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        itemsIndexed(
                            items = questionCards
                        ) { index, item ->
                            when (item) {
                                null -> {
                                    when (environment.getProductFlavor()) {
                                        ProductFlavor.Blockchain -> {
                                            SinglePlayerPillar(
                                                Modifier
                                                    .wrapContentSize()
                                                    .padding(
                                                        top = 12.dp,
                                                        bottom = 12.dp
                                                    ),
                                                greenStart
                                            )
                                        }
                                        ProductFlavor.Fun -> {
                                            SinglePlayerDot(
                                                Modifier
                                                    .wrapContentSize()
                                                    .padding(
                                                        top = 12.dp,
                                                        bottom = 12.dp
                                                    ),
                                                MaterialTheme.colors.onBackground,
                                            )
                                        }
                                        else -> {}
                                    }
                                }
                                else -> {
                                    // Only the first and last cards get 104 dp of extra space;
                                    // with a single card, index 0 matches first, so it gets top
                                    // padding only.
                                    val modifier = when (index) {
                                        0 -> Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight()
                                            .padding(top = 104.dp)
                                        questionCards.size - 1 -> Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight()
                                            .padding(bottom = 104.dp)
                                        else -> Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight()
                                    }
                                    SinglePlayerCard(
                                        modifier,
                                        environment.getProductFlavor(),
                                        questionsCount,
                                        item
                                    )
                                }
                            }
                        }
                    }

                    // Yields -1 when no card is in the Current state, which disables scrolling
                    // below.
                    val currentQuestionIndex = questionCards
                        .indexOfFirst { it?.state == QuestionState.Current }

                    updateVisibleItemCount(
                        itemCount = questionCards.size,
                        listState = cardListState
                    )

                    // Scroll so that the current question sits in the middle of the visible cards
                    val newScrollIndex = maxOf(currentQuestionIndex - (visibleItemCount / 2), 0)
                    // Example: the current question is at index 7 and 5 items are visible, so the
                    // target is 7 - 5/2 = 5; at index 1 the target is max(1 - 2, 0) = 0. The keys
                    // restart the effect whenever any of these values changes.
                    LaunchedEffect(currentQuestionIndex, newScrollIndex, currentScrollIndex) {
                        // Comparing with currentScrollIndex prevents scrolling again to the index
                        // the list was already moved to.
                        if (currentQuestionIndex != -1 && newScrollIndex != currentScrollIndex) {
                            currentScrollIndex = newScrollIndex
                            // scrollToItem jumps without animating.
                            cardListState.scrollToItem(newScrollIndex)
                        }
                    }
                }
            }
        }
    }

    private fun observeAutoPilotUiState() {
        autoPilotStateMachine.uiState
            .onEach { state ->
                when (state) {
                    is AutoPilotState.Countdown -> {
                        // The Countdown state formats the event values with formatCountdown.
                        observeContestCountdown(
                            observe = true,
                            countdownType = CountdownType.CONTEST_START
                        )
                        binding.countdownTop.show()
                    }
                    is AutoPilotState.WaitingForQuestion -> {
                        // WaitingForQuestion uses the seconds formatter instead.
                        observeContestCountdown(
                            observe = true,
                            countdownType = CountdownType.NEXT_QUESTION
                        )
                        binding.countdownTop.show()
                    }
                    else -> {
                        // With observe false, the countdown type is ignored: both jobs are
                        // cancelled and nothing new is launched.
                        observeContestCountdown(
                            observe = false,
                            countdownType = CountdownType.CONTEST_START
                        )
                        binding.countdownTop.hide()
                    }
                }
            }
            .onEach { state ->
                autoPilotState = state
                // The state is stored before it is checked, so a firework coroutine that wakes up
                // later sees the latest state.
                when (state) {
                    is AutoPilotState.ShowingAnswerCard -> {
                        // The firework runs asynchronously after a delay, so this returns at once.
                        showCoinAnimationOnCorrectAnswer()
                    }
                    is AutoPilotState.ShowingQuestionCard -> {
                        // Cancelling fires onAnimationCancel, which also hides the view, so the
                        // explicit hide covers the case where no listener was attached yet.
                        binding.lottieCoinFirework.cancelAnimation()
                        binding.lottieCoinFirework.hide()
                    }
                    else -> {}
                }
            }
            .onEach { state ->
                updateAutopilotText(autopilotState = state)
            }
            .flowOn(dispatcherProvider.main())
            .catch { e ->
                logger.logEventMessage(
                    "contest_bg_splayer",
                    e.stackTraceToString(),
                    OkLogLevel.ERROR,
                )
                // catch only handles failures from upstream stages; after an error the collection
                // ends and later uiState emissions no longer update this view.
                logger.logException(e)
            }
            .launchIn(coroutineScope)
    }

    private fun observeContestCountdown(
        observe: Boolean,
        countdownType: CountdownType
    ) {
        // Both jobs are cancelled first, so switching between countdown states never leaves two
        // collectors writing countdownTop.
        nextQuestionJob?.cancel()
        contestCountdownJob?.cancel()
        if (observe) {
            when (countdownType) {
                CountdownType.CONTEST_START -> {
                    contestCountdownJob = coroutineScope.launch {
                        // Each event is destructured into a pair whose first part is ignored; only
                        // the value, converted to Long, is formatted.
                        autoPilotEventManager.eventFlow
                            .onEach { (type, value) ->
                                binding.countdownTop.text = formatCountdown(value.toLong())
                            }
                            .catch { e ->
                                logger.logEventMessage(
                                    "contest_bg_splayer",
                                    e.stackTraceToString(),
                                    OkLogLevel.ERROR,
                                )
                                // An error ends only this countdown collector; the uiState
                                // observer keeps running under the SupervisorJob.
                                logger.logException(e)
                            }
                            .flowOn(dispatcherProvider.main())
                            .collect()
                    }
                }
                CountdownType.NEXT_QUESTION -> {
                    nextQuestionJob = coroutineScope.launch {
                        autoPilotEventManager.eventFlow
                            .onEach { (type, value) ->
                                binding.countdownTop.text = formatCountdownSeconds(value.toLong())
                            }
                            .catch { e ->
                                logger.logEventMessage(
                                    "contest_bg_splayer",
                                    e.stackTraceToString(),
                                    OkLogLevel.ERROR,
                                )
                                // As above, a failure here stops only the next-question countdown
                                // job.
                                logger.logException(e)
                            }
                            .flowOn(dispatcherProvider.main())
                            .collect()
                    }
                }
                else -> {

                }
            }
        }
    }

    private fun showCoinAnimationOnCorrectAnswer() {
        coroutineScope.launch {
            // After the 3050 ms wait the state is checked again, and no firework plays if a new
            // question card is already showing.
            delay(3050)
            if (autoPilotState is AutoPilotState.ShowingQuestionCard) {
                return@launch
            }
            // lastQuestionOrder is the key into sharedAwards; a missing entry counts as zero, so
            // play continues only with a positive prize pool.
            val teamId = persSession.lastQuestionOrder
            val prizePool = singlePlayerUiManager.sharedAwards[teamId] ?: BigDecimal.ZERO
            // compareTo is used because BigDecimal.equals also compares scale, so 0.00 would not
            // equal ZERO.
            if (prizePool.compareTo(BigDecimal.ZERO) > 0) {
                // A null or blank key, or a key with no stored answer model, ends the coroutine
                // without any animation.
                val gameState = persSession.lastQuestionKey ?: return@launch
                if (gameState.isBlank()) {
                    return@launch
                }
                val question = persSession.answerModels[gameState] ?: return@launch
                // The firework and coin sound follow only an AnswerState.Correct result; every
                // other result does nothing.
                val result = questionStateManager.getAnswerState(
                    gameState,
                    question
                )
                when (result) {
                    AnswerState.Correct -> {
                        // cancelAnimation runs while the old listener is still attached, which
                        // hides the view; listeners are then cleared so repeated correct answers
                        // do not stack them.
                        binding.lottieCoinFirework.cancelAnimation()
                        binding.lottieCoinFirework.removeAllAnimatorListeners()
                        binding.lottieCoinFirework.addAnimatorListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) { }

                            override fun onAnimationEnd(animation: Animator) {
                                binding.lottieCoinFirework.hide()
                            }

                            override fun onAnimationCancel(animation: Animator) {
                                binding.lottieCoinFirework.hide()
                            }

                            override fun onAnimationStart(animation: Animator) { }

                        })
                        // Playback starts before the view is shown; the new listener hides it
                        // again on end or cancel.
                        binding.lottieCoinFirework.playAnimation()
                        binding.lottieCoinFirework.show()
                        // The coin sound is requested through the RxBus event rather than played
                        // here.
                        RxBus.post(PlaySound(QuizSound.Coin))
                    }
                    else -> { }
                }
            }
        }
    }

    @Composable
    private fun updateVisibleItemCount(
        itemCount: Int,
        listState: LazyListState
    ) {
        // The value is recomputed only when the item count or currentScrollIndex changes; before
        // the first layout the visible list is empty, giving 0, so the first scroll targets the
        // current index itself.
        visibleItemCount = remember(itemCount, currentScrollIndex) {
            listState.layoutInfo.visibleItemsInfo.size
        }
    }

    private fun updateAutopilotText(autopilotState: AutoPilotState) {
        val host = host
        when (autopilotState) {
            is AutoPilotState.Welcome -> {
                isTypewriterActive = false
                autopilotText.value = host.getString(R.string.ap_welcome_single_player)
            }
            is AutoPilotState.CalculatingWildcards -> {
                isTypewriterActive = false
                // The server-provided text for the question countdown key is used, with the
                // bundled string resource as the fallback.
                val countdownMessage = host.getTextOrDefault(
                    ContestText.QuestionCountdown.key(),
                    host.getString(R.string.ap_question_countdown)
                )
                autopilotText.value = countdownMessage
            }
            else -> {
                // Every state other than Welcome and CalculatingWildcards clears the caption.
                isTypewriterActive = false
                autopilotText.value = ""
            }
        }
    }

}
