/*
 * Routes real-time contest socket events to domain processors and exposes quiz-screen state and
 * helper queries. start registers a connection listener that subscribes to the primary channel
 * each time the socket reports CONNECTED. Each received message is wrapped in a suspend lambda and
 * passed to addOperationToQueue, and that lambda later runs processEvents, which dispatches by
 * event name. FetchPreset events also load question items into the non-persistent session and
 * publish Loading, then a result, on liveData. onDestroy unsubscribes, removes the connection
 * listener and cancels the coroutine scope, after which incoming messages are no longer enqueued.
 */
package trivia.ui_adapter.contest.quiz

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import trivia.feature.contest.domain.FetchPreSet
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.realtime.real_time_channel.SubscribeToChannel
import trivia.feature.contest.domain.realtime.real_time_channel.UnsubscribeFromChannel
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.realtime.real_time_competition.SelectOption
import trivia.feature.contest.domain.realtime.real_time_competition.SetPlayerStateUnanswered
import trivia.feature.contest.domain.realtime.real_time_competition.answer.GetSelectedIndexes
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCloseScreen
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessContestStart
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCountdown
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowAnswer
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowQuestion
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetAnswerRemainingTime
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetQuestionRemainingTime
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsQuestionTimeUp
import trivia.feature.contest.domain.realtime.real_time_competition.question.GetDecryptedQuestionModel
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.SocketConnectionState
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.FetchPresetModel
import trivia.library.websocket_connection.model.SocketMessage
import trivia.library.websocket_connection.model.serialize
import trivia.ui_adapter.contest.connection.SocketConnectionListener
import trivia.ui_adapter.contest.connection.SocketConnectionManager
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.UIResultStateMapper

/**
 * The manager never runs processEvents itself; it only hands suspend operations to
 * addOperationToQueue, so when and in what order events are handled depends on that queue.
 */
class QuizEventManager(
    private val diScopeId: String,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    private val deserializeEventModel: DeserializeEventModel,
    private val _fetchPreSet: FetchPreSet,
    private val addOperationToQueue: (operation: suspend () -> ContestEventResult) -> Unit,
) : KoinComponent, LifecycleObserver, UIResultStateMapper {

    /**
     * Used as the listener name, not the channel name; the channel is
     * nonPersistentSession.primaryChannel. subscribe and unsubscribe must pass the same value so
     * they refer to the same listener.
     */
    private val channelName: String = "quizEvents"
    /**
     * Set from the result of subscribeToChannel, so a failed subscription leaves it false and a
     * later CONNECTED state tries again.
     */
    private var subscribed = false

    private val coroutineScope by lazy {
        // SupervisorJob keeps one failing child launch from cancelling the scope and its other
        // children. The scope is created lazily, so the first isActive check or launch builds it.
        CoroutineScope(dispatcherProvider.main() + SupervisorJob())
    }

    /**
     * Koin scope keyed by diScopeId with the "contest" qualifier; every component that opens the
     * same id gets the same session and use-case instances. The lazy delegates below resolve only
     * on first access.
     */
    private val diScope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }
    private val socketConnectionManager: SocketConnectionManager by diScope.inject {
        parametersOf(diScopeId)
    }
    private val nonPersistentSession: NonPersistentContestSession by diScope.inject()
    private val persistentSession: PersistentContestSession by diScope.inject()

    /**
     * The secondaryBackend parameter is read when this property is first used, not when the
     * manager is constructed.
     */
    private val subscribeToChannel: SubscribeToChannel by diScope.inject {
        parametersOf(nonPersistentSession.secondaryBackend)
    }
    private val unsubscribeFromChannel: UnsubscribeFromChannel by diScope.inject {
        parametersOf(nonPersistentSession.secondaryBackend)
    }

    private val processContestStart: ProcessContestStart by diScope.inject()
    private val processCountdown: ProcessCountdown by diScope.inject()
    private val processShowQuestion: ProcessShowQuestion by diScope.inject()
    private val processShowAnswer: ProcessShowAnswer by diScope.inject()
    private val processCloseScreen: ProcessCloseScreen by diScope.inject()

    private val mutableLiveData: MutableLiveData<UIResultState<*>> = MutableLiveData()
    /**
     * Read-only view for observers; only processFetchPreset posts to it.
     */
    val liveData: LiveData<UIResultState<*>> = mutableLiveData

    private val questionRemainingTime: GetQuestionRemainingTime by diScope.inject()
    private val isQuestionTimeUp: IsQuestionTimeUp by diScope.inject()
    private val answerRemainingTime: GetAnswerRemainingTime by diScope.inject()
    private val selectedIndexes: GetSelectedIndexes by diScope.inject()
    private val decryptedQuestionModel: GetDecryptedQuestionModel by diScope.inject()

    private val selectOption: SelectOption by diScope.inject()
    private val setPlayerStateUnanswered: SetPlayerStateUnanswered by diScope.inject()

    /**
     * Passes server time in epoch millis and the time limit in seconds straight through under the
     * use case's parameter names.
     */
    fun getQuestionRemainingTime(
        serverTimeEpochMillis: Long,
        timeLimitSeconds: Int
    ): Long = questionRemainingTime.getQuestionRemainingTime(
        serverTime = serverTimeEpochMillis,
        duration = timeLimitSeconds
    )

    suspend fun getDecryptedQuestionModel(
        questionKey: String
    ) = decryptedQuestionModel.loadDecryptedQuestion(
        questionKey = questionKey
    )

    fun getSelectedIndexes(questionKey: String): List<Int> = selectedIndexes.getSelectedIndexes(questionKey)

    /**
     * Reads the in-memory answers map directly and gives an empty list when the question has no
     * entry, unlike getSelectedIndexes, which asks its use case.
     */
    fun temporarySelectedIndexes(
        questionKey: String
    ): List<Int> = nonPersistentSession.answers[questionKey].orEmpty()

    fun isQuestionTimeUp(
        serverTimeEpochMillis: Long,
        timeLimitSeconds: Int
    ): Boolean = isQuestionTimeUp.isQuestionTimeUp(
        serverTime = serverTimeEpochMillis,
        duration = timeLimitSeconds
    )

    /**
     * Names are compared ignoring case, and the first matching branch wins. Any other name yields
     * a neutral result with null fields, an empty string, the current playerState and false.
     */
    private suspend fun processEvents(
        event: SocketMessage
    ): ContestEventResult = when {
        event.name.equals(ContestChannelEvent.ContestStart.name, ignoreCase = true) -> {
            processContestStart.handleContestStart(
                message = event,
                fromHistory = false,
            )
        }
        event.name.equals(ContestChannelEvent.Countdown.name, ignoreCase = true) -> {
            processCountdown.handleCountdown(
                message = event,
                fromHistory = false,
            )
        }
        event.name.equals(ContestChannelEvent.ShowQuestion.name, ignoreCase = true) -> {
            processShowQuestion.process(
                message = event,
                fromHistory = false,
            )
        }
        event.name.equals(ContestChannelEvent.ShowCorrectAnswer.name, ignoreCase = true) -> {
            // The processor is called as a function value rather than through a named method.
            processShowAnswer(
                socketMessage = event,
                fromHistory = false,
            )
        }
        event.name.equals(ContestChannelEvent.FetchPreset.name, ignoreCase = true) -> {
            // processFetchPreset returns Unit, so after the fetch finishes this branch returns the
            // same neutral result as the else branch.
            processFetchPreset(
                event = event,
                fromHistory = false,
            )
            ContestEventResult(
                null,
                null,
                null,
                null,
                "",
                persistentSession.playerState,
                false
            )
        }
        event.name.equals(ContestChannelEvent.CloseContestScreen.name, ignoreCase = true) -> {
            processCloseScreen.process(
                e = event,
                fromHistory = false,
            )
        }
        else -> {
            ContestEventResult(
                null,
                null,
                null,
                null,
                "",
                persistentSession.playerState,
                false
            )
        }
    }

    private suspend fun processFetchPreset(
        event: SocketMessage,
        fromHistory: Boolean
    ) {
        // Work runs on the IO dispatcher. History replays, messages that fail to deserialize and
        // blank fetch URLs all return without touching liveData.
        withContext(dispatcherProvider.io()) {
            if (fromHistory) {
                return@withContext
            }

            val deserialized = deserializeEventModel.deserialize<FetchPresetModel>(
                message = event,
                eventName = ContestChannelEvent.FetchPreset.name,
                classType = FetchPresetModel::class.java
            ) ?: return@withContext

            // Only a blank URL is logged as an error; a message that fails to deserialize returns
            // silently above.
            if (deserialized.fetchUrl.isNullOrBlank()) {
                logger.logEvent(
                    "contest",
                    mapOf(
                        "caller" to "processFetchPreset",
                        "data" to "fromHistory: $fromHistory, message: ${event.serialize()}",
                        "message" to "fetchUrl is '${deserialized.fetchUrl}'",
                    ),
                    OkLogLevel.ERROR
                )
                return@withContext
            }

            // Runs as a child of this context, so the fetch completes before returning
            launch(dispatcherProvider.main()) {
                // LiveData.value may only be set on the main thread, which is why this block runs
                // on the main dispatcher.
                mutableLiveData.value = UIResultState.Loading<Any>()
                @Suppress("TooGenericExceptionCaught")
                try {
                    // The network fetch moves back to IO while the surrounding coroutine stays on
                    // main for the LiveData writes.
                    val data = withContext(dispatcherProvider.io()) {
                        _fetchPreSet.fetch(
                            fetchUrl = deserialized.fetchUrl
                        )
                    }
                    // Only a non-empty success replaces questionItems. An empty success or an
                    // error leaves the previous items in place, but it is still posted to
                    // liveData.
                    if (data is Outcome.Success && data.value.isNotEmpty()) {
                        nonPersistentSession.questionItems = data.value
                        logger.logEvent(
                            "contest",
                            mapOf(
                                "caller" to "processFetchPreset",
                                "data" to data.value.joinToString(","),
                                "message" to "success",
                            ),
                            OkLogLevel.INFO
                        )
                    }
                    // Failures are rendered with each tag's enum-style name as its text, with no
                    // translation.
                    mutableLiveData.value = data.toUIResultState {
                        it.createFailureRenderOption(
                            tagTranslator = { tag ->
                                tag.name
                            },
                        )
                    }
                } catch (throwable: Throwable) {
                    // Any throwable from the fetch or the mapping becomes an Unknown failure, so
                    // observers still get an end state after Loading.
                    mutableLiveData.value = Outcome.Error<Any>(
                        FailureType.Unknown(throwable)
                    ).toUIResultState {
                        it.createFailureRenderOption(
                            tagTranslator = { tag ->
                                tag.name
                            },
                        )
                    }
                }
            }
        }
    }

    // Returns true once two indexes have been selected for the question
    fun setTemporarySelectedIndex(
        questionKey: String,
        index: Int
    ): Boolean {
        logger.logEvent(
            "contest",
            mapOf(
                "data" to "questionKey: $questionKey, index: $index",
                "caller" to "saveTemporarySelectedIndexes",
            ),
            OkLogLevel.INFO
        )
        // A missing or empty list is replaced with a new list holding index; otherwise index is
        // appended. Repeats are not filtered. For example, index 1 gives [1] and returns false,
        // then index 3 gives [1, 3] and returns true, and a third call gives size 3 and returns
        // false.
        nonPersistentSession.answers[questionKey].let { indexes ->
            if (indexes.isNullOrEmpty()) {
                nonPersistentSession.answers[questionKey] = mutableListOf<Int>(index)
            } else {
                indexes.add(index)
            }
        }
        return nonPersistentSession.answers[questionKey].orEmpty().size == 2
    }

    /**
     * Registers for the six contest event names on the primary channel. Repeated calls are no-ops
     * once a subscription has succeeded.
     */
    fun subscribe() {
        if (!subscribed) {
            subscribed = subscribeToChannel.subscribe(
                channelName = nonPersistentSession.primaryChannel,
                listenerName = channelName,
                eventNames = arrayOf(
                    ContestChannelEvent.ContestStart.name,
                    ContestChannelEvent.Countdown.name,
                    ContestChannelEvent.ShowQuestion.name,
                    ContestChannelEvent.ShowCorrectAnswer.name,
                    ContestChannelEvent.FetchPreset.name,
                    ContestChannelEvent.CloseContestScreen.name,
                ),
                messageListener = { message: SocketMessage ->
                    if (coroutineScope.isActive) {
                        addOperationToQueue.invoke {
                            processEvents(
                                event = message,
                            )
                        }
                    }
                },
                channelStateListener = null,
            )
            // A failed subscription is only logged; the next CONNECTED callback from the listener
            // added in start calls this method again.
            if (!subscribed) {
                logger.logEvent(
                    "socket",
                    mapOf(
                        "caller" to "QuizEventManager->subscribeToChannel",
                        "message" to "subscribedToChannel = false",
                    ),
                    OkLogLevel.WARNING
                )
            }
        }
    }

    fun unsubscribe() {
        // Requires an active scope, so onDestroy must call this before cancelling the scope or the
        // unsubscribe is skipped.
        if (subscribed && coroutineScope.isActive) {
            subscribed = unsubscribeFromChannel.unsubscribe(
                channelName = nonPersistentSession.primaryChannel,
                listenerName = channelName
            )
            // unsubscribe returns true on success, so inverting it clears the flag on success and
            // leaves it true if unsubscribing failed.
            subscribed = !subscribed
        }
    }

    fun updateUnanswered(questionKey: String) {
        // Fire-and-forget on the main scope; the work is cancelled if onDestroy runs first.
        coroutineScope.launch {
            setPlayerStateUnanswered.markUnanswered(questionKey = questionKey)
        }
    }

    /**
     * Order matters: unsubscribe checks isActive, so the scope is cancelled last. The listener id
     * and connectId must match those passed in start for the removal to find the listener.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        unsubscribe()
        socketConnectionManager.removeListener(
            socketListenerId = "QuizEventManager",
            connectId = nonPersistentSession.secondaryBackend
        )
        coroutineScope.cancel()
    }

    /**
     * Makes start a one-time call; after the first call, later calls return early.
     */
    private val started = AtomicBoolean(false)

    fun start() {
        if (started.get()) return
        started.set(true)

        // The listener stays registered until onDestroy. Every CONNECTED state while the scope is
        // active calls subscribe, and the subscribed flag keeps that from registering twice.
        socketConnectionManager.addListener(
            socketListenerId = "QuizEventManager",
            connectId = nonPersistentSession.secondaryBackend,
            listener = object : SocketConnectionListener {
                override fun onStateChanged(
                    connectionState: SocketConnectionState,
                    canRetry: Boolean
                ) {
                    when {
                        coroutineScope.isActive && connectionState == SocketConnectionState.CONNECTED -> {
                            subscribe()
                        }
                    }
                }
            }
        )
    }

    fun chooseOption(
        choiceIndexes: List<Int>,
        questionKey: String,
        remainingTimeMillis: Long
    ) {
        // The list is copied into a mutable one for the use case. On failure the temporary answers
        // for the question are cleared, so setTemporarySelectedIndex starts counting from zero
        // again.
        coroutineScope.launch {
            selectOption.chooseOption(
                choiceIndexes = choiceIndexes.toMutableList(),
                questionKey = questionKey,
                timeOut = remainingTimeMillis,
                onFailure = {
                    nonPersistentSession.answers[questionKey] = mutableListOf()
                }
            )
        }
    }

    /**
     * original defaults to false and is passed unchanged to the use case along with the server
     * time.
     */
    fun getAnswerRemainingTime(
        serverTimeEpochMillis: Long,
        original: Boolean = false
    ): Long = answerRemainingTime.getAnswerRemainingTime(serverTimeEpochMillis, original)
}
