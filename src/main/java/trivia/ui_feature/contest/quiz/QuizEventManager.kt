package trivia.ui_feature.contest.quiz

import al.z2_2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import answer.AnswerService
import answer.QuizAnswerService

import channel.ChannelSubscriber
import channel.ChannelUnsubscriber

import connection.ConnectionState

import dispatchers.DispatcherProvider

import event.FetchPresetEvent
import event.QuestionData
import event.QuizEvent

import handler.AnswerHandler
import handler.BroadcastHandler
import handler.PlayerHandler
import handler.QuestionHandler
import handler.TimerHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import logging.LogType
import logging.Logger

import model.PresetQuestion
import model.QuizEventResult

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

import preset.FetchPreSet

import question.QuizSelectionService

import repository.QuizRepository
import repository.QuizState

import result.DataError
import result.DataResult

import socket.SocketMessage
import socket.toLogString

import timer.CountdownService
import timer.QuizTimer
import timer.ServerTimeService

import uistate.UiState
import uistate.UiStateMapper

import usecase.ClearSelectionUseCase
import usecase.DeserializeEventModel
import usecase.SubmitChoicesUseCase

import trivia.ui_feature.contest.connection.SocketConnectionManager

/**
 * QuizEventManager is responsible for managing all quiz-related events and operations,
 * including subscription to quiz channels, message processing, and managing answer state.
 * It acts as the central coordinator for quiz-related functionality.
 * 
 * This manager handles:
 * - Lifecycle-aware quiz event subscription/unsubscription
 * - Processing the quiz event types received on the quiz events channel
 * - Timer calculations based on server time
 * - Answer submission and validation
 *
 * @param diScopeId Identifier of the dependency injection scope holding the contest dependencies
 * @param logger Logging implementation for recording quiz events and errors
 * @param dispatcherProvider Provider for coroutine dispatchers
 * @param deserializeEventModel Implementation for deserializing event messages
 * @param _fetchPreSet Implementation for fetching quiz presets
 * @param addOperationToQueue Function to add operations to the execution queue
 */
class QuizEventManager(diScopeId: String, private val logger: Logger, private val dispatcherProvider: DispatcherProvider, private val deserializeEventModel: DeserializeEventModel, private val _fetchPreSet: FetchPreSet, private val addOperationToQueue: (suspend () -> QuizEventResult) -> Unit): KoinComponent, LifecycleObserver, UiStateMapper {

    /**
     * Tracks whether the quizEvents channel is subscribed. It only turns true when subscribe
     * reports success, and only turns false when unsubscribe reports success.
     */
    private var subscribed = false

    private val scopeId = diScopeId

    /**
     * Cancelled in onDestroy. The connection callback, the message listener and
     * unsubscribeFromChannel all check isActive, so they do nothing once this scope is cancelled.
     */
    private val coroutineScope: CoroutineScope by lazy { CoroutineScope(dispatcherProvider.main() + z2_2.b()) }

    /**
     * Dependency injection scope of the contest
     */
    private val contestScope: Scope by lazy { getKoin().getOrCreateScope(scopeId, named("contest")) }

    /**
     * Lazy initialization of SocketConnectionManager for WebSocket communication
     * Uses scope-specific dependency injection
     */
    private val socketConnectionManager: SocketConnectionManager by contestScope.inject { parametersOf(scopeId) }

    /**
     * Lazy initialization of quiz repository
     * Thread-safe instance
     */
    private val quizRepository: QuizRepository by contestScope.inject()

    private val quizState: QuizState by contestScope.inject()

    private val channelName = "quizEvents"

    /**
     * The socket id is read once, when this property is first used. A socket id that changes later
     * is not passed to this subscriber.
     */
    private val channelSubscriber: ChannelSubscriber by contestScope.inject { parametersOf(quizRepository.getSocketId()) }

    private val channelUnsubscriber: ChannelUnsubscriber by contestScope.inject { parametersOf(quizRepository.getSocketId()) }

    private val answerHandler: AnswerHandler by contestScope.inject()

    private val questionHandler: QuestionHandler by contestScope.inject()

    private val timerHandler: TimerHandler by contestScope.inject()

    private val playerHandler: PlayerHandler by contestScope.inject()

    private val broadcastHandler: BroadcastHandler by contestScope.inject()

    private val quizTimer: QuizTimer by contestScope.inject()

    private val countdownService: CountdownService by contestScope.inject()

    private val serverTimeService: ServerTimeService by contestScope.inject()

    private val answerService: AnswerService by contestScope.inject()

    private val quizAnswerService: QuizAnswerService by contestScope.inject()

    private val quizSelectionService: QuizSelectionService by contestScope.inject()

    private val quizDataService: SubmitChoicesUseCase by contestScope.inject()

    private val quizTimerService: ClearSelectionUseCase by contestScope.inject()

    private val quizEventsMutable = MutableLiveData<UiState<List<PresetQuestion>>>()

    /**
     * Public LiveData for observing quiz event state
     */
    val quizEventsLiveData: LiveData<UiState<List<PresetQuestion>>> = quizEventsMutable

    /**
     * Processes an incoming socket message and delegates to the appropriate event handler
     * 
     * @param quizEventModel The socket message containing quiz event data
     */
    private suspend fun processEvents(quizEventModel: SocketMessage): QuizEventResult {
        return when {
            // Event names match ignoring case, and the first matching branch wins. Each handler
            // gets false for fromHistory because these messages come live from the channel.
            quizEventModel.getEventName().equals(QuizEvent.AnswerReveal.eventName(), ignoreCase = true) -> {
                answerHandler.handle(quizEventModel, false)
            }
            quizEventModel.getEventName().equals(QuizEvent.Question.eventName(), ignoreCase = true) -> {
                questionHandler.handle(quizEventModel, false)
            }
            quizEventModel.getEventName().equals(QuizEvent.Timer.eventName(), ignoreCase = true) -> {
                timerHandler.handle(quizEventModel, false)
            }
            quizEventModel.getEventName().equals(QuizEvent.Player.eventName(), ignoreCase = true) -> {
                playerHandler.handle(quizEventModel, false)
            }
            // Fetch preset events load the question preset in the background
            quizEventModel.getEventName().equals(QuizEvent.FetchPreset.eventName(), ignoreCase = true) -> {
                // withContext waits for the coroutine launched inside processFetchPreset, so this
                // queued operation finishes only after the preset fetch has ended.
                processFetchPreset(quizEventModel, false)
                // The preset goes to quizEventsLiveData, not into this result. The result carries
                // only the session id.
                QuizEventResult(null, null, null, null, "", quizState.getSessionId(), false)
            }
            // Handle broadcast messages from the server
            quizEventModel.getEventName().equals(QuizEvent.Broadcast.eventName(), ignoreCase = true) -> {
                broadcastHandler.handle(quizEventModel, false)
            }
            else -> {
                // Unknown event names give the same empty result instead of an error, so the queue
                // keeps going.
                QuizEventResult(null, null, null, null, "", quizState.getSessionId(), false)
            }
        }
    }

    /**
     * Fetches the preset announced by a fetch preset message and publishes it to [quizEventsLiveData]
     */
    private suspend fun processFetchPreset(model: SocketMessage, fromHistory: Boolean) {
        withContext(dispatcherProvider.io()) {
            // History replays never refetch the preset.
            if (fromHistory) return@withContext

            // If the message cannot be deserialized as a fetch preset event, it is dropped with no
            // log and no UI state change.
            val startEvent = deserializeEventModel.deserialize(model, QuizEvent.FetchPreset.eventName(), FetchPresetEvent::class.java) ?: return@withContext
            val fetchUrl = startEvent.getFetchUrl()

            // A null or blank URL is logged and skipped before Loading is posted, so observers
            // keep whatever state they had before.
            if (fetchUrl.isNullOrBlank()) {
                logger.log(
                    "contest",
                    mapOf(
                        "caller" to "processFetchPreset",
                        "data" to "fromHistory: $fromHistory, message: ${model.toLogString()}",
                        "message" to "fetchUrl is '${startEvent.getFetchUrl()}'",
                    ),
                    LogType.WEBSOCKET
                )
                return@withContext
            }

            // Runs on the io dispatcher from withContext. Loading is published first so observers
            // see it before the success or failure state.
            launch {
                quizEventsMutable.m(UiState.Loading())

                try {
                    val presetResult = _fetchPreSet.fetch(startEvent.getFetchUrl())
                    // Only a non-empty successful preset is saved to the repository. An empty
                    // success or a failure is still mapped and published on the next line.
                    if (presetResult is DataResult.Success &&
                        presetResult.data.isNotEmpty()
                    ) {
                        quizRepository.savePreset(presetResult.data)
                        logger.log(
                            "contest",
                            mapOf(
                                "caller" to "processFetchPreset",
                                "data" to presetResult.data.joinToString(","),
                                "message" to "success"
                            ),
                            LogType.ANALYTICS
                        )
                    }
                    // The error mapper turns a failure's tag into its name for the UI state.
                    quizEventsMutable.m(toUiState(presetResult) { mapError(it, { tag -> tag.name }) })
                } catch (throwable: Throwable) {
                    // Any throwable from the fetch or the save becomes an Unexpected failure state
                    // instead of reaching the operation queue.
                    quizEventsMutable.m(toUiState(DataResult.Failure(DataError.Unexpected(throwable))) { mapError(it, { tag -> tag.name }) })
                }
            }

        }
    }

    /**
     * Sets up connection state monitoring and event handling
     * Handles connection state changes and subscribes to channel when connected
     */
    fun subscribeToConnection() {
        // The "QuizEventManager" key must match the one passed to removeListener in onDestroy.
        socketConnectionManager.addListener("QuizEventManager",
            quizRepository.getSocketId()
        ) { state, reconnect ->
            // Subscribe to channel when connection is established
            if (coroutineScope.isActive && state == ConnectionState.CONNECTED) {
                subscribeToChannel()
            }
        }
    }

    /**
     * Subscribes to quiz event channels
     * Subscribes to specific event types defined in QuizEvent
     */
    private fun subscribeToChannel() {
        if (!subscribed) {
            // Messages are handed to the operation queue instead of being processed inline.
            // Messages that arrive after the scope is cancelled are dropped.
            val messageListener: (SocketMessage) -> Unit = { quizEventModel ->
                if (coroutineScope.isActive)
                    addOperationToQueue.invoke { processEvents(quizEventModel) }
            }

            // If subscribe returns false, subscribed stays false, so the next CONNECTED callback
            // tries again.
            subscribed = channelSubscriber.subscribe(
                quizRepository.getGameSocketUrl(),
                channelName,
                arrayOf(
                    QuizEvent.AnswerReveal.eventName(),
                    QuizEvent.Question.eventName(),
                    QuizEvent.Timer.eventName(),
                    QuizEvent.Player.eventName(),
                    QuizEvent.FetchPreset.eventName(),
                    QuizEvent.Broadcast.eventName()
                ),
                messageListener,
                null
            )

            if (!subscribed) {
                logger.log(
                    "web_socket",
                    mapOf(
                        "caller" to "QuizEventManager->subscribeToChannel",
                        "message" to "subscribedToChannel = false",
                    ),
                    LogType.UNCAUGHT_EXCEPTION
                )
            }
        }
    }

    /**
     * Unsubscribes from the quiz events channel
     * Called from onDestroy
     */
    private fun unsubscribeFromChannel() {
        // Does nothing after the scope is cancelled. That is why onDestroy calls this before
        // cancel.
        if (subscribed && coroutineScope.isActive)
            // If unsubscribe returns false, the flag stays true.
            subscribed = !channelUnsubscriber.unsubscribe(quizRepository.getGameSocketUrl(), channelName)
    }

    suspend fun loadQuestion(questionKey: String): QuestionData? {
        return quizSelectionService.loadQuestion(questionKey)
    }

    // Time management methods
    
    /**
     * Gets the remaining time for a timer based on server time
     * 
     * @param serverTime The server start time in milliseconds
     * @param duration The timer duration in seconds
     * @return The remaining time in milliseconds
     */
    fun getRemainingTime(serverTime: Long, duration: Int): Long {
        return quizTimer.getRemainingTime(serverTime, duration)
    }
    
    /**
     * Adjusts server time based on the original or calculated offset
     * 
     * @param serverTime The server time in milliseconds
     * @param original Whether to use the original time
     * @return The adjusted server time
     */
    fun adjustServerTime(serverTime: Long, original: Boolean = false): Long {
        return serverTimeService.adjustServerTime(serverTime, original)
    }
    
    /**
     * Checks if the countdown timer has reached zero
     * 
     * @param serverTime The start time in milliseconds
     * @param duration The duration in seconds
     * @return True if the time is up, false otherwise
     */
    fun isTimeUp(serverTime: Long, duration: Int): Boolean {
        return countdownService.isTimeUp(serverTime, duration)
    }
    
    // Answer-related methods
    
    /**
     * Gets the answer indexes for a question
     * 
     * @param questionKey The question key
     * @return The answer indexes of the question
     */
    fun getAnswerIndexes(questionKey: String): List<Int> {
        return quizAnswerService.getAnswerIndexes(questionKey)
    }
    
    /**
     * Checks if the provided index is the correct answer for the question
     * 
     * @param questionKey The question key
     * @param correctIndex The index to check
     * @return True if the index is the correct answer, false otherwise
     */
    fun isCorrectAnswer(questionKey: String, correctIndex: Int): Boolean {
        return answerService.isCorrectAnswer(questionKey, correctIndex)
    }
    
    /**
     * Saves the temporary selected answer index for a question
     * 
     * @param questionKey The question key
     * @param index The selected index
     * @return True if two indexes are now stored for the question, false otherwise
     */
    fun saveTemporarySelectedIndex(questionKey: String, index: Int): Boolean {
        logger.log(
            "contest",
            mapOf(
                "data" to "questionKey: $questionKey, index: $index",
                "caller" to "saveTemporarySelectedIndexes",
            ),
            LogType.ANALYTICS
        )
       // A missing or empty list is replaced with a new list holding just this index. Otherwise
       // the index is appended, and duplicates are kept.
       if(quizRepository.getTemporarySelectedIndexes().get(questionKey) == null || quizRepository.getTemporarySelectedIndexes()[questionKey]?.isEmpty() == true)
           quizRepository.getTemporarySelectedIndexes()[questionKey] = mutableListOf(index)
        else quizRepository.getTemporarySelectedIndexes()[questionKey]?.add(index)

        // True only at exactly two entries. For example, saving 2 gives [2] and false. Saving 4
        // then gives [2, 4] and true. Saving 1 after that gives three entries and false. Saving 2
        // twice gives [2, 2] and true.
        return quizRepository.getTemporarySelectedIndexes()[questionKey]?.size == 2
    }

    /**
     * Gets the selected answer indexes for a question
     * 
     * @param questionKey The question key
     * @return The list of selected indexes, or an empty list if none are selected
     */
    fun getSelectedIndexes(questionKey: String): List<Int> {
        // The stored list is returned directly, not copied.
        return quizRepository.getTemporarySelectedIndexes()[questionKey] ?: emptyList()
    }
    
    /**
     * Clears the selection for a question
     * 
     * @param questionKey The question key
     */
    fun clearSelection(questionKey: String) {
        quizTimerService.clearSelection(questionKey)
    }
    
    /**
     * Submit user choices for a question
     * 
     * @param choiceIndexes The selected answer indexes
     * @param questionKey The question key; its stored selection is reset by the callback
     */
    suspend fun submitChoices(choiceIndexes: List<Int>, questionKey: String) {
        quizDataService.submitChoices(choiceIndexes, questionKey) {
            // Resets the key to an empty list instead of removing it. The next
            // saveTemporarySelectedIndex then starts a new list through the isEmpty branch.
            quizRepository.getTemporarySelectedIndexes()[questionKey] = arrayListOf()
        }
    }

    /**
     * The order matters. Unsubscribing needs an active scope, so it must run before cancel.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Unsubscribe from channels
        unsubscribeFromChannel()

        // Clean up connection listeners
        socketConnectionManager.removeListener("QuizEventManager")
        // After this call, connection callbacks and channel messages that are still delivered are
        // ignored by their isActive checks.
        coroutineScope.cancel()
    }

}
