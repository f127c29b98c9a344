/*
 * Backs the contest screen: it gets contest collaborators from a Koin scope keyed by diScopeId,
 * joins a contest, multiplies rewards and syncs the server time offset. It also works out layout
 * sizes and backgrounds from the non-persistent session. Contest work arrives as suspend
 * operations through enqueueOperation, either directly or from AutoPilotEventManager via
 * addToOperationQueue. A single collector started in init runs these operations one at a time and
 * sends each result to contestChannel. While a history-fetching operation is in flight, later
 * operations wait in operationQueue and are released after its result is sent, so they run behind
 * it. Join and reward outcomes are published as UIResultState through LiveData, and cancelScope
 * closes both channels and releases the scoped socket objects.
 */
package trivia.ui_adapter.contest

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.mp.KoinPlatformTools
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.JoinToContest
import trivia.feature.contest.domain.MultiplyReward
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.model.ContestResponseModel
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.feature.schedules.domain.ContestReminderHelper
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.logger.tracking.OKTracker
import trivia.library.time_offset.domain.FetchRealtimeServerTimeOffset
import trivia.library.time_offset.domain.FetchRestServerTimeOffset
import trivia.ui_adapter.contest.auto_pilot.AutoPilotEventManager
import trivia.ui_adapter.contest.model.CountdownType
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.isNotLoading

@OptIn(org.koin.core.annotation.KoinInternalApi::class)
class ContestViewModel(
    private val diScopeId: String,
    private val offsetContainer: OffsetContainer,
    private val wildcardBasket: WildcardsContainer,
    private val environment: EnvironmentProvider,
    private val logger: OKLogger,
    private val tracker: OKTracker,
    private val multiplyContestReward: MultiplyReward,
    private val contestReminderHelper: ContestReminderHelper
) : ScopedNonPersistentViewModel() {
    /**
     * The scope is resolved on first read, but the inject calls below read diScope while the
     * object is being built, so the scope is got or created during construction.
     */
    private val scopeLazy: Lazy<Scope> = lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }
    private val diScope: Scope
        get() = scopeLazy.value

    /**
     * Each session is resolved from the contest scope when nonPersistentSession or
     * persistentSession is first read.
     */
    private val nonPersistentSessionLazy: Lazy<NonPersistentContestSession> =
        diScope.inject<NonPersistentContestSession>()
    private val persistentSessionLazy: Lazy<PersistentContestSession> =
        diScope.inject<PersistentContestSession>()

    private val autoPilotEventManagerLazy: Lazy<AutoPilotEventManager> =
        diScope.inject<AutoPilotEventManager> {
            // Passing this::addToOperationQueue lets operations from the manager enter the same
            // sequential queue as all other work, always as non-history operations.
            parametersOf(diScopeId, this::addToOperationQueue)
        }

    /**
     * Carries each operation to the collector together with its fetchingHistory flag. Once 200
     * items are buffered, trySend fails and the item is lost, because the result of trySend is not
     * checked.
     */
    private val operationChannel =
        Channel<Pair<suspend () -> ContestEventResult, Boolean>>(200)
    /**
     * Receives each non-null operation result in the order the operations ran. Once 200 results
     * are unread, further results are dropped by trySend.
     */
    val contestChannel = Channel<ContestEventResult>(200)
    /**
     * Holds operations that arrive while a history fetch is pending. They move into
     * operationChannel, flagged false, after that fetch's result has been sent.
     */
    private val operationQueue: Queue<suspend () -> ContestEventResult> = ConcurrentLinkedQueue()
    /**
     * Counts history-fetching operations that were sent but not yet finished by the collector.
     * While it is above zero, enqueueOperation queues operations instead of sending them.
     */
    private val pendingOperationCount: AtomicInteger = AtomicInteger(0)

    /**
     * The parameters block runs when _joinToContest is first read, and it takes
     * AutoPilotStateManager from the same contest scope.
     */
    private val joinToContestLazy: Lazy<JoinToContest> = diScope.inject<JoinToContest> {
        parametersOf(diScope.get<AutoPilotStateManager>())
    }

    /**
     * Holds the join state. Only uiStateLiveData is exposed outside, and errorMessage and
     * errorText read its current value.
     */
    private val uiState = MutableLiveData<UIResultState<*>>()
    val uiStateLiveData: LiveData<UIResultState<*>> get() = uiState


    /**
     * Resolved with the session's primaryBackend, so the first use of this value also resolves
     * nonPersistentSession.
     */
    private val realtimeOffsetLazy: Lazy<FetchRealtimeServerTimeOffset> =
        lazy(KoinPlatformTools.defaultLazyMode()) {
            diScope.get<FetchRealtimeServerTimeOffset> {
                parametersOf(nonPersistentSession.primaryBackend)
            }
        }
    /**
     * Resolved from this object's own scope when it is a KoinScopeComponent, otherwise from the
     * root scope, and never from the contest scope.
     */
    private val restOffsetLazy: Lazy<FetchRestServerTimeOffset> =
        lazy(KoinPlatformTools.defaultLazyMode()) {
            (if (this is KoinScopeComponent) scope else getKoin().scopeRegistry.rootScope)
                .get<FetchRestServerTimeOffset>()
        }

    /**
     * Holds the outcome of multipleReward, kept apart from uiState so that a reward call does not
     * replace the join state.
     */
    val rewardState = MutableLiveData<UIResultState<*>>()

    /**
     * Placed after the channel, queue and counter so they exist when consumption starts, since
     * property initialisers and init blocks run in source order.
     */
    init {
        consumeOperationQueue()
    }

    val nonPersistentSession: NonPersistentContestSession
        get() = nonPersistentSessionLazy.value
    val persistentSession: PersistentContestSession
        get() = persistentSessionLazy.value
    private val _fetchRealtimeOffset: FetchRealtimeServerTimeOffset
        get() = realtimeOffsetLazy.value
    private val restOffset: FetchRestServerTimeOffset
        get() = restOffsetLazy.value
    private val _joinToContest: JoinToContest
        get() = joinToContestLazy.value
    val autoPilotEventManager: AutoPilotEventManager
        get() = autoPilotEventManagerLazy.value

    /**
     * Set when the background notification fires. Nothing in this class resets it, so later
     * countdown events are filtered out.
     */
    private val countdownActive = AtomicBoolean(false)

    /**
     * Returns 0 when the session is not available, otherwise the middle icon size plus the top
     * margin.
     */
    fun getAppBarHeight(context: Context): Int {
        if (!nonPersistentSession.isAvailable) return 0
        return context.resources.getDimensionPixelSize(trivia.library.assets.R.dimen.appbar_middle_icon_size) +
                context.resources.getDimensionPixelSize(trivia.library.assets.R.dimen.appbar_margin_top)
    }

    /**
     * Returns the widget size plus its margin in an open lobby, else 0. getTotalChatHeight builds
     * on this value.
     */
    fun getChatWidgetWidth(context: Context): Int {
        if (nonPersistentSession.isOpenLobby)
            return context.resources.getDimensionPixelSize(trivia.library.assets.R.dimen.chat_right_widget_size) +
                    context.resources.getDimensionPixelSize(trivia.library.assets.R.dimen.chat_right_widget_margin)
        return 0
    }

    fun getChatHeight(context: Context): Int {
        if (nonPersistentSession.isOpenLobby)
            return context.resources.getDimensionPixelSize(trivia.library.assets.R.dimen.chat_height)
        return 0
    }

    /**
     * There are four cases. Open lobby with waiting room only gives the larger of chat_height and
     * widget width plus space below plus size plus end margin. Open lobby alone keeps chat_height.
     * Waiting room only outside an open lobby gives size plus margin, and anything else gives 0.
     * Example: chat_height 100, widget size 48 and margin 8 in an open-lobby waiting room give a
     * width of 56. The sum is then 56+8+48+8 = 120, so 120 is returned.
     */
    fun getTotalChatHeight(context: Context): Int {
        var chatHeight = context.resources.getDimensionPixelSize(trivia.library.assets.R.dimen.chat_height)
        val rightWidgetWidth = getChatWidgetWidth(context)
        val rightWidgetSpaceBelow =
            context.resources.getDimensionPixelSize(trivia.library.assets.R.dimen.chat_right_widget_margin)
        val rightWidgetSize =
            context.resources.getDimensionPixelSize(trivia.library.assets.R.dimen.chat_right_widget_size)
        val rightWidgetMarginEnd =
            context.resources.getDimensionPixelSize(trivia.library.assets.R.dimen.chat_right_widget_margin)
        if (nonPersistentSession.isOpenLobby) {
            if (nonPersistentSession.isWaitingRoomOnly) {
                chatHeight = max(
                    chatHeight,
                    rightWidgetWidth + rightWidgetSpaceBelow + rightWidgetSize + rightWidgetMarginEnd
                )
            }
        } else {
            if (nonPersistentSession.isWaitingRoomOnly) {
                chatHeight = rightWidgetSize + rightWidgetMarginEnd
            } else chatHeight = 0
        }
        return chatHeight
    }

    /**
     * This is a when expression with no else, so it must cover every ScheduleType, and a new type
     * will not compile until it is mapped. The first value is the background drawable and the
     * second is its overlay.
     */
    val backgroundDrawables: Pair<Int, Int> get() =
        when (nonPersistentSession.scheduleType) {
            ScheduleType.FreeOpen, ScheduleType.FreeRegister,
            ScheduleType.None, ScheduleType.VIP -> Pair(
                trivia.library.assets.R.drawable.registered_bg,
                trivia.library.assets.R.drawable.registered_bg_overlay
            )

            ScheduleType.PlaynowMode -> Pair(
                trivia.library.assets.R.drawable.playnow_bg,
                trivia.library.assets.R.drawable.playnow_bg_overlay
            )

            ScheduleType.SinglePlayerMode, ScheduleType.PracticeMode -> Pair(
                trivia.library.assets.R.drawable.singleplayer_bg,
                trivia.library.assets.R.drawable.singleplayer_bg_overlay
            )
        }

    /**
     * Only an ApiError failure in the Error state yields a value, its errorCode. Other failures
     * and other states give null.
     */
    val errorMessage: String?
        get() {
            return when (uiState.value) {
                is UIResultState.Error<*> -> (uiState.value as UIResultState.Error).failure.let {
                    when (it) {
                        is FailureType.ApiError -> it.errorCode
                        else -> null
                    }
                }

                else -> null
            }
        }

    /**
     * Maps the failure of the current Error state through failureToTextModel, and returns null in
     * any other state.
     */
    val errorText: TextModel?
        get() {
            return when (uiState.value) {
                is UIResultState.Error<*> -> (uiState.value as UIResultState.Error).failure.let {
                    failureToTextModel(it)
                }

                else -> null
            }
        }

    /**
     * Sends an operation straight to the collector when no history fetch is pending, counting it
     * first if it is a history fetch. While a fetch is pending, the operation waits in
     * operationQueue and its fetchingHistory flag is not kept. Example: history op H arrives with
     * the count at 0, so the count becomes 1 and H is sent. A arrives next and is queued. After
     * H's result is sent, the collector moves A to the channel and drops the count to 0, so a
     * later B is sent directly behind A.
     */
    fun enqueueOperation(operation: suspend () -> ContestEventResult, fetchingHistory: Boolean) {
        // Does nothing once this scope has been cancelled.
        if (!isActive) return
        if (pendingOperationCount.get() == 0) {
            if (fetchingHistory) {
                pendingOperationCount.incrementAndGet()
            }
            operationChannel.trySend(Pair(operation, fetchingHistory))
        } else {
            operationQueue.offer(operation)
            // A fetch that ended between the check above and the offer has already released the
            // queue, so the operation is sent now.
            if (pendingOperationCount.get() == 0) {
                while (true) {
                    val lateOperation = operationQueue.poll() ?: break
                    operationChannel.trySend(Pair(lateOperation, false))
                }
            }
        }
    }

    /**
     * Operations run one at a time in arrival order, because onEach suspends until each one
     * finishes. flowOn moves both the receiving and the operations onto dispatcherProvider.io(),
     * while the collector is launched in this scope.
     */
    private fun consumeOperationQueue() {
        operationChannel.receiveAsFlow()
            .onEach { (operation, fetchingHistory) ->
                val result = try {
                    operation()
                } catch (e: Throwable) {
                    // Cancellation is rethrown so the collector stops with its scope. Any other
                    // failure is logged, and that operation produces no result.
                    if (e is CancellationException) throw e
                    logger.logEventMessage(
                        "contest",
                        e.stackTraceToString(),
                        OkLogLevel.ERROR
                    )
                    null
                }
                if (result != null) contestChannel.trySend(result)
                yield()
                // Only a history fetch releases the queue: queued operations go to the channel
                // behind anything already in it, and then the pending count drops.
                if (fetchingHistory) {
                    while (operationQueue.isNotEmpty()) {
                        val queueOperation = operationQueue.poll()
                        if (queueOperation != null) {
                            operationChannel.trySend(Pair(queueOperation, false))
                        }
                    }
                    pendingOperationCount.decrementAndGet()
                    // Operations held between the drain and the decrement are sent now.
                    while (true) {
                        val lateOperation = operationQueue.poll() ?: break
                        operationChannel.trySend(Pair(lateOperation, false))
                    }
                }
            }
            .catch {
                // Logs a failure that escapes onEach. After that the flow has completed, so no
                // later operation is consumed.
                logger.logEventMessage(
                    "contest",
                    it.stackTraceToString(),
                    OkLogLevel.ERROR
                )
            }
            .flowOn(dispatcherProvider.io())
            .launchIn(this)
    }

    /**
     * Records the start time before the request, so updateOffset receives both the offset and the
     * moment the request began. A failed outcome or a thrown error falls back to
     * fetchRestServerTime. On success, the fetch repeats in a new coroutine while offsetContainer
     * still reports syncing.
     */
    fun fetchRealtimeServerTime() {
        launch {
            val startTime = System.currentTimeMillis()
            try {
                _fetchRealtimeOffset.fetchOffset().run {
                    if (this is Outcome.Success) {
                        offsetContainer.updateOffset(data, startTime)
                        // Re-sync again if it's still syncing
                        if (offsetContainer.isSyncing) fetchRealtimeServerTime()
                    } else fetchRestServerTime() // Fallback to Rest Api
                }
            } catch (e: Throwable) { // Catching all Throwables of any fetchRealtimeServerTime failure
                fetchRestServerTime()
                logger.logEvent(
                    "view_model",
                    mapOf(
                        "exception" to e.describeThrowable(),
                        "caller" to "ContestViewModel->fetchRealtimeServerTime",
                    ),
                    OkLogLevel.ERROR
                )
                // The item_name value tells the realtime path apart from the rest path, which
                // sends the same event name.
                tracker.trackEventTechnical(
                    "ably_time_error",
                    mapOf("item_name" to "realtime")
                )
            }
        }
    }

    /**
     * Works like the realtime fetch but over REST. A success while still syncing goes back to
     * fetchRealtimeServerTime, so rounds can alternate between the two until syncing ends. A
     * failed outcome or an exception is logged and tracked, with no retry.
     */
    private fun fetchRestServerTime() {
        launch {
            val startTime = System.currentTimeMillis()
            try {
                restOffset.fetchOffset().run {
                    if (this is Outcome.Success) {
                        offsetContainer.updateOffset(data, startTime)
                        // Re-sync again if it's still syncing
                        if (offsetContainer.isSyncing) fetchRealtimeServerTime()
                    } else logger.logEvent(
                        "view_model",
                        mapOf(
                            "exception" to (this as Outcome.Error<Long>).failure,
                            "caller" to "ContestViewModel->fetchRestServerTime",
                        ),
                        OkLogLevel.ERROR
                    ).also {
                        tracker.trackEventTechnical(
                            "ably_time_error",
                            mapOf("item_name" to "rest")
                        )
                    }

                }
            } catch (e: Throwable) { // Catching all Throwables of any fetchRestServerTime failure
                logger.logEvent(
                    "view_model",
                    mapOf(
                        "exception" to e.describeThrowable(),
                        "caller" to "ContestViewModel->fetchRestServerTime",
                    ),
                    OkLogLevel.ERROR
                )
                tracker.trackEventTechnical(
                    "ably_time_error",
                    mapOf("item_name" to "rest")
                )
            }
        }
    }

    /**
     * Joins only when uiState.isNotLoading() holds. A null contest code is sent as an empty
     * string, and the schedule type comes from the session. Loading is published first, then the
     * outcome mapped by toUIResultState, or an Unknown failure built from any thrown error.
     */
    fun joinContest(
        contestIdIn: String,
        contestCodeIn: String?,
        isLiveIn: Boolean,
        entranceRequirement: EntranceRequirement,
        getTextOfTag: (ValidationTag) -> String
    ) {
        val isOnBackgroundMode = persistentSession.champion
        if (uiState.isNotLoading()) launch {
            uiState.value = UIResultState.Loading<Any>()
            try {
                _joinToContest(
                    contestIdIn,
                    contestCodeIn ?: "",
                    isLiveIn,
                    nonPersistentSession.scheduleType,
                    entranceRequirement
                ).also { either ->
                    if (either is Outcome.Success<ContestResponseModel>) {
                        // Each successful join starts a new countdown collector.
                        observeContestCountdown()
                        val data = either.data
                        val contestId = data.contestMetaData.contestId
                        val contestTime = data.contestMetaData.time

                        logger.logEvent(
                            "contest",
                            mapOf(
                                "caller" to "joinContest",
                                "message" to "api success contestId:$contestId, contestTime:$contestTime, canJoinAfter:${nonPersistentSession.metaData?.canJoinAfter}"
                            ),
                            OkLogLevel.INFO
                        )
                        logger.logEventMessage(
                            "contest",
                            "extraLifeCount:${wildcardBasket.wildcardsOwned}, multipleChoiceCount:${wildcardBasket.stakedCount}, choiceEliminationCount:${wildcardBasket.wildcards}",
                            OkLogLevel.INFO
                        )
                        // Creates the socket objects in the contest scope from the join data, and
                        // cancelScope releases them.
                        ContestSocketFactory.createScopedSocketObjects(diScope, data.localContestData, logger)
                    }
                }.toUIResultState {
                    it.buildFailureRenderOption(getTextOfTag)
                }.also {
                    uiState.value = it
                }
            } catch (e: Throwable) {
                Outcome.Error<Any>(FailureType.Unknown(e)).toUIResultState {
                    it.buildFailureRenderOption(getTextOfTag)
                }.also {
                    uiState.value = it
                }
            }
        }
    }

    /**
     * Multiplies the reward using the session's fallbackValue. It publishes Loading, then the
     * mapped outcome or an Unknown failure, and writes only to rewardState.
     */
    fun multipleReward(getTextOfTag: (ValidationTag) -> String) {
        launch {
            rewardState.value = UIResultState.Loading<Any>()
            try {
                multiplyContestReward.multiply(nonPersistentSession.fallbackValue).also {
                    if (it is Outcome.Success) {
                        logger.logEventMessage(
                            "contest",
                            "Multiplied Reward!",
                            OkLogLevel.INFO
                        )
                    }
                }.toUIResultState {
                    it.buildFailureRenderOption(getTextOfTag)
                }.also {
                    rewardState.value = it
                }
            } catch (e: Throwable) {
                Outcome.Error<Any>(FailureType.Unknown(e)).toUIResultState {
                    it.buildFailureRenderOption(getTextOfTag)
                }.also {
                    rewardState.value = it
                }
            }
        }
    }

    /**
     * Fires the background notification when a CONTEST_START countdown value is 30 or less, in
     * PlaynowMode or PracticeMode, while environment.isInBackground holds. Example:
     * (CONTEST_START, 25) in the background notifies and sets countdownActive, so a later
     * (CONTEST_START, 10) is filtered out. (CONTEST_START, 45) never passes the filters.
     */
    private fun observeContestCountdown() {
        autoPilotEventManager.eventFlow
            .filter {
                nonPersistentSession.scheduleType == ScheduleType.PlaynowMode ||
                        nonPersistentSession.scheduleType == ScheduleType.PracticeMode
            }
            .filter { environment.isInBackground }
            .filter { it.first == CountdownType.CONTEST_START && it.second <= 30 }
            .filter { !countdownActive.get() } // Show only once
            .onEach {
                countdownActive.set(true)
                contestReminderHelper.fireNotificationForBgContest(nonPersistentSession.fallbackValue)
            }
            .catch {
                // A failure here completes this collector, so it fires no later notification.
                logger.logEventMessage(
                    "contest",
                    it.stackTraceToString(),
                    OkLogLevel.ERROR
                )
                logger.logException(it)
            }
            .flowOn(dispatcherProvider.default())
            .launchIn(this)
    }

    /**
     * Closes both channels after the parent cancellation, so the operation collector and any
     * reader of contestChannel end. It also clears the stored offset and releases the socket
     * objects created on join.
     */
    override fun cancelScope() {
        super.cancelScope()
        operationChannel.cancel()
        contestChannel.cancel()
        offsetContainer.clearOffset()
        ContestSocketFactory.releaseScopedSocketObjects(diScope, logger)
    }

    /**
     * Entry point handed to AutoPilotEventManager, which always enqueues work as a non-history
     * operation.
     */
    fun addToOperationQueue(operation: suspend () -> ContestEventResult) {
        enqueueOperation(operation, false)
    }
}
