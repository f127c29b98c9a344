/*
 * Turns auto-pilot state and stats-channel socket messages into contest countdowns for one contest
 * DI scope. start() registers a socket connection listener that subscribes to the stats channel
 * whenever the connection reports CONNECTED, and it begins collecting
 * autoPilotStateManager.uiState. Countdown and waiting-for-question states restart a per-second
 * countdown that emits (type, seconds) pairs into eventFlow, and any other state cancels it. Each
 * stats message is wrapped as a suspend operation and handed to addOperationToQueue, which later
 * runs processEvents. onDestroy removes the subscription and the listener, then cancels the
 * countdown and the scope, after which the instance cannot run again.
 */
package trivia.ui_adapter.contest.auto_pilot

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.local_contest_backend.SkipContestCountdown
import trivia.feature.contest.domain.model.AutoPilotState
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.realtime.real_time_channel.SubscribeToChannel
import trivia.feature.contest.domain.realtime.real_time_channel.UnsubscribeFromChannel
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCalculatingWinners
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessNextQCountdown
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.SocketConnectionState
import trivia.library.websocket_connection.dto.StatsChannelEvent
import trivia.library.websocket_connection.model.SocketMessage
import trivia.ui_adapter.contest.connection.SocketConnectionListener
import trivia.ui_adapter.contest.connection.SocketConnectionManager
import trivia.ui_adapter.contest.model.CountdownType

/**
 * addOperationToQueue receives each stats message as a suspend operation that returns a
 * ContestEventResult; the caller decides when and where it runs.
 */
class AutoPilotEventManager(
    private val diScopeId: String,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    private val addOperationToQueue: (suspend () -> ContestEventResult) -> Unit
) : KoinComponent, LifecycleObserver {

    /**
     * Passed as the listener name to both subscribe and unsubscribe, so the two calls name the
     * same registration.
     */
    private val channelId = "autoPilotEvents"

    /**
     * replay = 1 gives a new collector the latest countdown value at once. With one extra slot and
     * DROP_OLDEST, tryEmit never fails, and a slow collector loses older ticks rather than the
     * newest.
     */
    val eventFlow = MutableSharedFlow<Pair<CountdownType, Int>>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Holds the result of the last subscribe or unsubscribe call; a false result after subscribing
     * lets the next CONNECTED event try again.
     */
    private var statsSubscribed = false
    /**
     * Holds only the most recent countdown; each new countdown cancels this one first.
     */
    private var countdownJob: Job? = null
    /**
     * start() checks and then sets this flag, so later calls return before registering a second
     * listener or a second collector.
     */
    private val started = AtomicBoolean(false)

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the rest. onDestroy cancels the
     * whole scope, and the isActive checks below read its state.
     */
    private val coroutineScope by lazy {
        CoroutineScope(dispatcherProvider.main() + SupervisorJob())
    }

    /**
     * Gets the Koin scope with this id, or creates it, so the dependencies injected below are the
     * scoped instances shared by anything else that uses the same id.
     */
    private val diScope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }

    private val socketConnectionManager: SocketConnectionManager by diScope.inject {
        parametersOf(diScopeId)
    }

    private val nonPersistentContestSession: NonPersistentContestSession by diScope.inject()

    private val persistentContestSession: PersistentContestSession by diScope.inject()

    private val autoPilotStateManager: AutoPilotStateManager by diScope.inject()

    private val processNextQCountdown: ProcessNextQCountdown by diScope.inject()

    private val processCalculatingWinners: ProcessCalculatingWinners by diScope.inject()

    private val skipContestCountdown: SkipContestCountdown by diScope.inject()

    /**
     * The parameter lambda runs when the use case is first resolved, so statsBackend is read from
     * the session at first use, not at construction.
     */
    private val _subscribeToChannel: SubscribeToChannel by diScope.inject {
        parametersOf(nonPersistentContestSession.statsBackend)
    }

    private val _unsubscribeFromChannel: UnsubscribeFromChannel by diScope.inject {
        parametersOf(nonPersistentContestSession.statsBackend)
    }

    /**
     * Collects uiState on the manager scope. flowOn moves the upstream and onEach onto IO, and
     * catch sits after flowOn so errors from both are logged. Once catch handles an error the flow
     * completes, so later state changes no longer drive the countdown.
     */
    private fun observeAutoPilotUiState() {
        autoPilotStateManager.uiState
            .onEach { state ->
                when (state) {
                    is AutoPilotState.Countdown -> {
                        startContestCountdown(CountdownType.CONTEST_START, state.localExpireDate)
                    }
                    is AutoPilotState.WaitingForQuestion -> {
                        startContestCountdown(CountdownType.NEXT_QUESTION, state.localExpireDate)
                    }
                    else -> {
                        cancelCountdown()
                    }
                }
            }
            .flowOn(dispatcherProvider.io())
            .catch { throwable ->
                logger.logEventMessage("auto_pilot", throwable.stackTraceToString(), OkLogLevel.ERROR)
                logger.logException(throwable)
            }
            .launchIn(coroutineScope)
    }

    /**
     * Message names are compared ignoring case, and names other than the two stats events are
     * ignored. Every path returns the same result shape, holding the current playerState.
     */
    private suspend fun processEvents(message: SocketMessage): ContestEventResult {
        if (message.name.equals(StatsChannelEvent.NextQuestionCountdown.name, true)) {
            processNextQCountdown.processCountdown(message)
        } else if (message.name.equals(StatsChannelEvent.CalculatingWinners.name, true)) {
            processCalculatingWinners.process(message)
        }

        return ContestEventResult(
            null,
            null,
            null,
            null,
            "",
            persistentContestSession.playerState,
            false
        )
    }

    /**
     * Returns the launched Job so callers can join or cancel it. After onDestroy the scope is
     * cancelled, so the publish does not run.
     */
    fun skipCountdown(): Job = coroutineScope.launch {
        skipContestCountdown.publishSkipEvent()
    }

    /**
     * Starts a countdown that emits the remaining seconds, ending with "0".
     *
     * @param countdownType Type of countdown to start
     * @param localExpireDate Local timestamp when the countdown expires
     */
    private fun startContestCountdown(countdownType: CountdownType, localExpireDate: Long) {
        // Cancel any existing countdown
        cancelCountdown()

        // Calculate duration until expiry in milliseconds
        var durationMillis = localExpireDate - System.currentTimeMillis()

        // An expiry that is now or already past emits a single 0 without launching a coroutine.
        if (durationMillis <= 0) {
            // Already expired - emit 0
            eventFlow.tryEmit(Pair(countdownType, 0))
            return
        }

        // Calculate initial second value to start counting from
        val immediateEmitThreshold = 350L

        // The fractional part of the last second decides whether it counts as a displayed second.
        // For 3700 ms the remainder is 700, which is at least 350, so counting starts at ceil(3.7)
        // = 4. For 3200 ms the remainder is 200, so counting starts at floor(3.2) = 3.
        val millis = durationMillis % 1000

        val initialSecond = (if (millis >= immediateEmitThreshold) {
            ceil(durationMillis / 1000.0)
        } else {
            floor(durationMillis / 1000.0)
        }).toInt()

        // Launch the countdown coroutine
        countdownJob = coroutineScope.launch(dispatcherProvider.default()) {
            // The loop tests the manager scope, not this job. Cancelling countdownJob stops the
            // loop at its next delay, which throws CancellationException.
            var currentSecond = initialSecond

            // Nothing to count down from a negative value
            if (currentSecond < 0) {
                return@launch
            }

            // Keep counting down until we reach 0
            while (coroutineScope.isActive) {
                // Emit the current second
                eventFlow.tryEmit(Pair(countdownType, currentSecond))

                // If this is the first emission, wait for the appropriate time
                if (currentSecond == initialSecond) {
                    // The first wait aligns the later ticks so that 0 lands at expiry. For 3700
                    // ms: emit 4, wait 700, then emit 3, 2 and 1 a second apart, and 0 at 3700 ms.
                    // For 3200 ms: emit 3, wait 1200, then emit 2 and 1, and 0 at 3200 ms.
                    val preciseMillisRemaining = durationMillis % 1000
                    if (preciseMillisRemaining >= immediateEmitThreshold) {
                        delay(preciseMillisRemaining)
                    } else {
                        delay(1000 + preciseMillisRemaining)
                    }
                } else {
                    // Regular interval
                    if (currentSecond > 0) {
                        // There is no wait after emitting 0, so the loop ends right after the last
                        // tick.
                        delay(1000)
                    }
                }

                // Decrement and check for completion
                currentSecond--
                if (currentSecond < 0) {
                    break
                }
            }
        }
    }

    /**
     * Cancels the current countdown if there is one. The reference is kept, and cancelling an
     * already cancelled job has no further effect.
     */
    private fun cancelCountdown() {
        countdownJob?.cancel()
    }

    // Subscribe to channel events if needed
    private fun subscribeToChannel() {
        // Skipped while already subscribed, so repeated CONNECTED events register the listener
        // only once.
        if (!statsSubscribed) {
            // Messages that arrive after the scope is cancelled are dropped rather than queued.
            val listener: (SocketMessage) -> Unit = { socketMessage ->
                if (coroutineScope.isActive) {
                    addOperationToQueue {
                        processEvents(socketMessage)
                    }
                }
            }

            // Only NextQuestionCountdown and CalculatingWinners are requested. The boolean result
            // becomes statsSubscribed, so a failed subscribe is logged below and tried again on
            // the next CONNECTED.
            statsSubscribed = _subscribeToChannel.subscribe(
                nonPersistentContestSession.statsChannel,
                listenerName = channelId,
                eventNames = arrayOf(
                    StatsChannelEvent.NextQuestionCountdown.name,
                    StatsChannelEvent.CalculatingWinners.name
                ),
                messageListener = listener,
                channelStateListener = null
            )

            if (!statsSubscribed) {
                logger.logEvent(
                    "socket",
                    mutableMapOf(
                        "caller" to "AutoPilotEventManager->subscribeToChannel",
                        "message" to "isStatsSubscribed = false"
                    ),
                    OkLogLevel.WARNING
                )
            }
        }
    }

    fun unsubscribeFromChannel() {
        // Runs only while subscribed and while the scope is active. statsSubscribed becomes the
        // negation of the unsubscribe result, so a failed unsubscribe leaves it true.
        if (statsSubscribed && coroutineScope.isActive) {
            // Unsubscribe from channel
            statsSubscribed = !_unsubscribeFromChannel.unsubscribe(
                nonPersistentContestSession.statsChannel,
                listenerName = channelId
            )
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Must run before the scope is cancelled below, since unsubscribeFromChannel does nothing
        // once the scope is inactive.
        unsubscribeFromChannel()
        // Uses the same listener name and backend as the addListener call in start().
        socketConnectionManager.removeListener(
            "AutoPilotEventManager",
            nonPersistentContestSession.statsBackend
        )

        cancelCountdown()
        coroutineScope.cancel()
    }

    fun start() {
        // Later calls return here; the flag is set before any registration happens.
        if (started.get()) return
        started.set(true)
        socketConnectionManager.addListener(
            "AutoPilotEventManager",
            nonPersistentContestSession.statsBackend,
            object : SocketConnectionListener {
                override fun onStateChanged(connectionState: SocketConnectionState, canRetry: Boolean) {
                    // State changes after onDestroy are ignored. Only CONNECTED acts, and it
                    // subscribes to the stats channel.
                    if (!coroutineScope.isActive) return

                    when (connectionState) {
                        SocketConnectionState.CONNECTED -> {
                            subscribeToChannel()
                        }
                        else -> {
                        }
                    }
                }
            }
        )

        // Begins collecting auto-pilot states once the socket listener is registered.
        observeAutoPilotUiState()
    }
}

/**
 * Creates one AutoPilotEventManager per contest scope: params[0] is the scope id and params[1] is
 * the operation queue, while the logger and dispatcher provider come from Koin. Parameters passed
 * to later lookups in the same scope do not create a new instance.
 */
val autoPilotsManagerDIModule =
    module {
        scope(qualifier = named("contest")) {
            scoped<AutoPilotEventManager> { params -> AutoPilotEventManager(params[0], get(), get(), params[1]) }
        }
    }
