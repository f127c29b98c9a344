/*
 * Builds the single-player contest's list of question cards and keeps it current. start reads the
 * question count, checkpoint awards and wisdom points from the contest sessions and publishes a
 * first card list through cardsFlow. It then watches the persistent session's debounced state and
 * rewrites card states and used powerups on each change. All work runs in a coroutine scope
 * created on ON_CREATE and cancelled on ON_DESTROY, so start has to be called after ON_CREATE. A
 * mutex makes list rebuilds run one at a time, and orderToIndex, filled by the first build, maps
 * each question order to its card's position.
 */
package trivia.ui_adapter.contest.single_player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.QuestionStateManager
import trivia.feature.contest.domain.model.PowerupType
import trivia.feature.contest.domain.session.ContestAchievements
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.contest.model.QuestionState
import trivia.ui_adapter.contest.model.SinglePlayerCardModel
import trivia.ui_adapter.contest.model.toQuestionState

private const val LOG_TAG = "contest_bg_splayer"

class SinglePlayerUiManager(
    private val diScopeId: String,
    private val dispatcherProvider: DispatcherProvider,
    private val coinAchievements: ContestAchievements,
    private val logger: OKLogger
) : KoinComponent, LifecycleObserver {

    private var scope: CoroutineScope? = null
    /**
     * The Koin scope is fetched or created under diScopeId with the "contest" qualifier, so the
     * sessions injected below are the instances held by every component that uses the same id.
     */
    private val diScope: Scope by lazy {
        getKoin().getOrCreateScope(diScopeId, named("contest"))
    }
    private val persistentSession: PersistentContestSession by diScope.inject()
    private val nonPersistentSession: NonPersistentContestSession by diScope.inject()
    private val questionStateManager: QuestionStateManager by diScope.inject()
    /**
     * Makes start run its setup at most once per instance; a second call returns right away.
     */
    private val started = AtomicBoolean(false)

    private var questionCount: Int = 0
    /**
     * Keyed by checkpoint round index, which is matched against card order when the cards are
     * built.
     */
    var sharedAwards: Map<Int, BigDecimal> = mapOf()
        private set
    private var wisdomPoints = 0

    /**
     * The lowest question order the next update still has to look at; each update starts from
     * here, not from zero.
     */
    private var currentOrder: Int = 0

    /**
     * Guards the read-modify-emit of the card list, currentOrder and orderToIndex, so a later
     * update cannot overwrite an earlier one with a stale copy.
     */
    private val mutex = Mutex()

    /**
     * Replay of 1 lets late collectors and updateCardsAsync read the latest list; with
     * DROP_OLDEST, emit never suspends. Null entries are spacers between cards.
     */
    val cardsFlow = MutableSharedFlow<List<SinglePlayerCardModel?>>(
        1,
        1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val orderToIndex = mutableMapOf<Int, Int>()

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        scope = CoroutineScope(
            dispatcherProvider.default() + SupervisorJob()
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        scope?.cancel()
    }

    fun start() {
        if (started.get()) {
            // already started
            return
        }

        started.set(true)

        logger.logEventMessage(LOG_TAG, "#start", OkLogLevel.INFO)
        // Takes the larger of the declared total and the number of loaded questions; with neither
        // present it is 0, and no cards are built.
        questionCount = max(
            nonPersistentSession.metaData?.totalQuestion ?: 0,
            nonPersistentSession.questionsById.values.size
        )
        sharedAwards =
            nonPersistentSession.contestRules.extraAwardCheckpoints
                ?.associate { it.checkPointRoundIndex to it.totalAwardToShare } ?: emptyMap()
        // The same point amount is shown on every card.
        wisdomPoints =
            coinAchievements.pointRules?.correctAnswerWisdomPoint ?: 0

        populateDefaultCards()
        observeQuestionsState()
    }

    private fun observeQuestionsState() {
        // Each debounced session change starts a new update coroutine. If the flow throws, the
        // error is logged and this observation ends.
        persistentSession.debouncedStateFlow
            .onEach {
                // update cards
                updateCardsAsync()
            }
            .catch { throwable ->
                logger.logEventMessage(LOG_TAG, throwable.stackTraceToString(), OkLogLevel.ERROR)
                logger.logException(throwable)
            }
            .flowOn(dispatcherProvider.default())
            .launchIn(scope!!)
    }

    private fun populateDefaultCards() {
        logger.logEventMessage(LOG_TAG, "#populateDefaultCards", OkLogLevel.DEBUG)

        scope?.launch(dispatcherProvider.default()) {
            mutex.withLock {
                val list = mutableListOf<SinglePlayerCardModel?>()
                // Cards run from the highest order down, with a null spacer after each card except
                // order 0. For questionCount 3: order 2 at index 0, null, order 1 at index 2,
                // null, order 0 at index 4, five entries in all.
                for (i in questionCount - 1 downTo 0) {
                    orderToIndex[i] = list.size

                    // Rounds with no award checkpoint show a zero coin amount.
                    val awardToShare = sharedAwards[i] ?: BigDecimal.ZERO
                    list.add(
                        SinglePlayerCardModel(
                            order = i,
                            coinAmount = awardToShare.toString(),
                            pointAmount = wisdomPoints.toString(),
                            state = if (i == 0)
                                QuestionState.Current
                            else
                                QuestionState.Default,
                            powerupsUsed = listOf()
                        )
                    )

                    if (i > 0) {
                        list.add(null)
                    }
                }
                logger.logEventMessage(
                    LOG_TAG,
                    "#populateDefaultCards.notify(${list.size})",
                    OkLogLevel.INFO
                )
                cardsFlow.emit(list.toList())
            }
        }
    }

    private fun updateCardsAsync() {
        scope?.launch {
            logger.logEventMessage(LOG_TAG, "#updateCardsAsync", OkLogLevel.DEBUG)
            // firstOrNull returns the replayed list, or suspends until the first emission. An
            // empty list is polled again every second until populateDefaultCards has published
            // cards.
            var cards = cardsFlow.firstOrNull()
            while (cards.isNullOrEmpty()) {
                logger.logEventMessage(
                    LOG_TAG,
                    "#updateCardsAsync, cards.isEmpty",
                    OkLogLevel.WARNING
                )

                delay(1000)

                cards = cardsFlow.firstOrNull()
            }

            mutex.withLock {
                // Read again inside the lock so that changes emitted by an update that held the
                // lock first are included.
                val list = cardsFlow.firstOrNull()!!.toMutableList()

                var shouldSetNextQuestionAsActive = false
                // The range includes currentOrder itself, because the question at that order may
                // have been answered since the last pass.
                for (order in currentOrder..persistentSession.lastQuestionOrder) {
                    val key = persistentSession.getKeyForOrder(order)

                    logger.logEventMessage(
                        LOG_TAG, "#updateCardsAsync(" +
                                "order=$order, " +
                                "key=$key)", OkLogLevel.DEBUG
                    )

                    if (key.isNullOrBlank()) {
                        logger.logEventMessage(
                            LOG_TAG,
                            "key for order=$order not found",
                            OkLogLevel.ERROR
                        )
                        continue
                    }

                    val answerModel = persistentSession.answerModels[key]

                    // Only orders below questionCount have an index; any other order makes this
                    // lookup throw.
                    val cardIndex = orderToIndex[order]!!
                    val oldCard = list[cardIndex]!!
                    // An answered question takes its state from the answer. The unanswered last
                    // question becomes Current. Other unanswered cards keep their previous state.
                    val state = if (answerModel != null) {
                        if (order == persistentSession.lastQuestionOrder) {
                            shouldSetNextQuestionAsActive = true
                        }
                        questionStateManager
                            .getAnswerState(key, answerModel)
                            .toQuestionState()
                    } else {
                        if (order == persistentSession.lastQuestionOrder)
                            QuestionState.Current
                        else
                            oldCard.state
                    }

                    val powerupsUsed = mutableListOf<PowerupType>()

                    if (persistentSession.extraLifeUsed[key] == true) {
                        powerupsUsed.add(PowerupType.ExtraHealth)
                    }

                    if (persistentSession.multipleChoiceUsed[key] == true) {
                        powerupsUsed.add(PowerupType.DoubleAnswer)
                    }

                    if (persistentSession.choiceEliminationUsed[key] == true) {
                        powerupsUsed.add(PowerupType.Pass)
                    }

                    // The card is replaced with a copy so that the emitted list holds new card
                    // instances. currentOrder then moves to this order, so the next update begins
                    // here.
                    list[cardIndex] = oldCard.copy(
                        state = state,
                        powerupsUsed = powerupsUsed.toList()
                    )

                    // update current order
                    currentOrder = order
                }

                // Once the last question is answered, the card after it is marked Current. For
                // lastQuestionOrder 1, the card for order 2 is changed if it exists.
                if (shouldSetNextQuestionAsActive) {
                    val index = orderToIndex[persistentSession.lastQuestionOrder + 1]
                    if (index != null) {
                        val oldCard = list[index]!!
                        list[index] = oldCard.copy(state = QuestionState.Current)
                    }
                }

                // tryEmit always succeeds here because of the DROP_OLDEST buffer.
                cardsFlow.tryEmit(list)
            }
        }
    }
}
