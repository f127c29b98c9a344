/*
 * Replays contest channel events missed while disconnected. start registers a listener on the
 * secondary backend's socket, and each CONNECTED state subscribes once to a history channel on the
 * primary channel. A fresh (not resumed) attach queues getAndProcessHistoryEvents through
 * addOperationToQueue. That call fetches history since the last known message, resets the session
 * if the contest restarted, then queues the last local event and every fetched message as separate
 * operations. The coroutine scope's active flag acts as the shared stop signal, which onDestroy
 * clears after unsubscribing and removing the listener.
 */
package trivia.ui_adapter.contest.history

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.model.AutoPilotEvent
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.realtime.real_time_channel.GetChannelHistory
import trivia.feature.contest.domain.realtime.real_time_channel.SubscribeToChannel
import trivia.feature.contest.domain.realtime.real_time_channel.UnsubscribeFromChannel
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCloseScreen
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCloseWinners
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessContestStart
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCountdown
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessLastLocalEvent
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowAnswer
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowQuestion
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowWinners
import trivia.feature.contest.domain.session.ContestAchievements
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker
import trivia.library.websocket_connection.SocketChannelState
import trivia.library.websocket_connection.SocketConnectionState
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.model.SocketMessage
import trivia.ui_adapter.contest.connection.SocketConnectionListener
import trivia.ui_adapter.contest.connection.SocketConnectionManager

/**
 * Dependencies come lazily from the Koin scope named by diScopeId. The caller supplies
 * addOperationToQueue, and this class never uses the value it returns.
 */
class HistoryEventManager(
    private val diScopeId: String,
    private val logger: OKLogger,
    private val tracker: OKTracker,
    private val dispatcherProvider: DispatcherProvider,
    private val offsetContainer: OffsetContainer,
    private val contestAchievements: ContestAchievements,
    private val addOperationToQueue: (suspend () -> Any?, Boolean) -> Any?
) : KoinComponent, LifecycleObserver {
    /**
     * No coroutine is launched in this scope; its isActive state is only checked before
     * subscribing, unsubscribing and queueing work, and cancel in onDestroy turns those paths off.
     */
    private val coroutineScope: CoroutineScope by lazy {
        CoroutineScope(dispatcherProvider.io() + SupervisorJob())
    }

    /**
     * The Koin scope (the contest screen's, or created here) is looked up lazily, on the first access
     * to any property injected from it.
     */
    private val diScope: Scope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }
    /**
     * Receives OnContestStart when history shows a first join or a contest restart.
     */
    private val autoPilotStateManager: AutoPilotStateManager by diScope.inject()

    private val nonPersistentContestSession: NonPersistentContestSession by diScope.inject()
    private val persistentContestSession: PersistentContestSession by diScope.inject()
    /**
     * Subscription name used together with the primary channel, so subscribe and unsubscribe must
     * pass the same pair.
     */
    private val channelName = "historyEvents"
    /**
     * Set from the subscribe call's result and cleared only on a successful unsubscribe, so
     * repeated CONNECTED states do not subscribe twice.
     */
    private var subscribed = false

    /**
     * The parameter is read on first access to this property, so these channel use cases stay
     * bound to the secondaryBackend value seen at that moment.
     */
    private val subscribeToChannel: SubscribeToChannel by diScope.inject {
        parametersOf(nonPersistentContestSession.secondaryBackend)
    }

    private val unsubscribeFromChannel: UnsubscribeFromChannel by diScope.inject {
        parametersOf(nonPersistentContestSession.secondaryBackend)
    }

    private val getChannelHistory: GetChannelHistory by diScope.inject {
        parametersOf(nonPersistentContestSession.secondaryBackend)
    }

    /**
     * Called with the number of fetched history messages before those messages are processed.
     */
    private val processLastLocalEvent: ProcessLastLocalEvent by diScope.inject()

    private val processContestStart: ProcessContestStart by diScope.inject()
    private val processCountdown: ProcessCountdown by diScope.inject()
    private val processShowQuestion: ProcessShowQuestion by diScope.inject()
    private val processShowAnswer: ProcessShowAnswer by diScope.inject()
    private val processShowWinners: ProcessShowWinners by diScope.inject()
    private val processCloseWinners: ProcessCloseWinners by diScope.inject()
    private val processCloseScreen: ProcessCloseScreen by diScope.inject()

    /**
     * Keyed by diScopeId so the connection manager belongs to the same contest scope.
     */
    private val socketConnectionManager: SocketConnectionManager by diScope.inject {
        parametersOf(diScopeId)
    }

    /**
     * Makes start one-shot; later calls return without adding another listener.
     */
    private val started = AtomicBoolean(false)

    /**
     * Picks a processor by matching the message name against ContestChannelEvent names, ignoring
     * case, so "showquestion" reaches processShowQuestion. Every branch passes true as the second
     * argument.
     */
    private suspend fun processMessage(message: SocketMessage): ContestEventResult {
        return when {
            message.name.equals(ContestChannelEvent.ContestStart.name, true) -> {
                processContestStart.handleContestStart(message, true)
            }
            message.name.equals(ContestChannelEvent.Countdown.name, ignoreCase = true) -> {
                processCountdown.handleCountdown(message, true)
            }
            message.name.equals(ContestChannelEvent.ShowQuestion.name, true) -> {
                processShowQuestion.process(message, true)
            }
            message.name.equals(ContestChannelEvent.ShowCorrectAnswer.name, true) -> {
                processShowAnswer(message, true)
            }
            message.name.equals(ContestChannelEvent.ShowWinnerList.name, true) -> {
                processShowWinners.invoke(message, true)
            }
            message.name.equals(ContestChannelEvent.CloseWinnerList.name, true) -> {
                processCloseWinners.handleCloseWinners(message, true)
            }
            message.name.equals(ContestChannelEvent.CloseContestScreen.name, true) -> {
                processCloseScreen.process(message, true)
            }
            else -> ContestEventResult(null, null, null, null, "", persistentContestSession.playerState, false)
        }
    }

    /**
     * Subscribes at most once until an unsubscribe succeeds; the channel is used only for its
     * attach callback.
     */
    private fun subscribe() {
        if (!subscribed) {
            // Live messages are ignored here; event content arrives only through the history fetch
            // queued by the callback.
            val messageListener = { _: SocketMessage -> }
            val subscribeCallback: ((SocketChannelState, Boolean) -> Unit) =
                { channelState: SocketChannelState, resumed: Boolean ->
                    if (channelState == SocketChannelState.ATTACHED && !resumed) {
                        if (coroutineScope.isActive) {
                            // The fetch is queued with true, while the per-message operations it
                            // queues later use false.
                            addOperationToQueue(
                                {
                                    getAndProcessHistoryEvents()
                                },
                                true
                            )
                        }
                    }
                }

            subscribed = subscribeToChannel.subscribe(
                nonPersistentContestSession.primaryChannel,
                channelName,
                arrayOf("DummyEventName"),
                messageListener,
                subscribeCallback
            )
            // A failed subscribe is only logged; subscribed stays false, so the next CONNECTED
            // state tries again.
            if (!subscribed) {
                logger.logEvent(
                    "socket",
                    mapOf(
                        "caller" to "HistoryEventManager->subscribeToChannel",
                        "message" to "subscribedToChannel = false"
                    ),
                    OkLogLevel.WARNING
                )
            }
        }
    }

    /**
     * Skipped after the scope is cancelled, and subscribed stays true if the unsubscribe call
     * reports failure.
     */
    private fun unsubscribe() {
        if (subscribed && coroutineScope.isActive) {
            subscribed = !unsubscribeFromChannel.unsubscribe(
                nonPersistentContestSession.primaryChannel,
                channelName
            )
        }
    }

    /**
     * unsubscribe must run before cancel, because it checks coroutineScope.isActive and would do
     * nothing afterwards.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        unsubscribe()
        // Uses the same name and backend key that start passed to addListener.
        socketConnectionManager.removeListener(
            "HistoryEventManager",
            nonPersistentContestSession.secondaryBackend
        )
        coroutineScope.cancel()
    }

    /**
     * Registers for connection changes and does nothing else; subscription waits for a CONNECTED
     * state.
     */
    fun start() {
        if (started.get()) {
            return
        }
        started.set(true)

        val connectionListener = object : SocketConnectionListener {
            override fun onStateChanged(
                connectionState: SocketConnectionState,
                canRetry: Boolean
            ) {
                // Every CONNECTED state calls subscribe, which the subscribed flag turns into a
                // no-op while already subscribed.
                if (coroutineScope.isActive && connectionState == SocketConnectionState.CONNECTED) {
                    subscribe()
                }
            }
        }
        socketConnectionManager.addListener(
            "HistoryEventManager",
            nonPersistentContestSession.secondaryBackend,
            connectionListener
        )
    }

    /**
     * Runs on the io dispatcher, updates session state from the fetched history, and queues the
     * actual event processing. Its returned result is always neutral.
     */
    private suspend fun getAndProcessHistoryEvents(): ContestEventResult {
        return withContext(dispatcherProvider.io()) {
            // Uses the stored last message timestamp if set; otherwise canJoinAfter scaled by
            // 1000, e.g. 90 becomes 90000, or 0 when metaData is null.
            val lastMessageTimestamp =
                if (persistentContestSession.lastMessageTimestamp != 0L) {
                    persistentContestSession.lastMessageTimestamp
                } else {
                    (
                            (nonPersistentContestSession.metaData?.canJoinAfter ?: 0L) * 1000
                            )
                }
            // Asks for history from that point, passing the ContestStart name, so the result
            // reports whether a contest start was found (contestRestart).
            val history = getChannelHistory.fetch(
                nonPersistentContestSession.primaryChannel,
                lastMessageTimestamp,
                ContestChannelEvent.ContestStart.name,
                true
            )
            // If the manager was destroyed during the fetch, return before touching any session
            // state.
            if (!coroutineScope.isActive) {
                return@withContext ContestEventResult(
                    null, null, null, null, "", persistentContestSession.playerState, false
                )
            }
            // The logged timestamp is the stored session value, so it reads 0 when the
            // canJoinAfter fallback was used.
            logger.logEvent(
                "socket",
                mapOf(
                    "caller" to "ContestViewModel->subscribeToContestChannel->getContestChannelHistory",
                    "message" to "h.size: ${history.history.size}, lastMessageTimestamp: ${persistentContestSession.lastMessageTimestamp}, startEventExists: ${history.contestRestart}",
                    "data" to history.history.joinToString(";")
                ),
                if (history.success) OkLogLevel.INFO else OkLogLevel.ERROR
            )
            if (!history.success) {
                logger.logException(Throwable("ably_history_error"))
            }
            // Called after every fetch, whether it succeeded or failed.
            offsetContainer.resetSync()

            if (!history.contestRestart) {
                // Without a restart, auto-pilot starts only on a first join (nothing stored yet)
                // and only when the fetch succeeded.
                if (persistentContestSession.lastMessageTimestamp == 0L && history.success) {
                    autoPilotStateManager.handleEvent(
                        AutoPilotEvent.OnContestStart
                    )
                }
            } else {
                // A contest start in history means a restart: auto-pilot is told first, then both
                // sessions and achievements are cleared before replaying the messages.
                autoPilotStateManager.handleEvent(
                    AutoPilotEvent.OnContestStart
                )

                persistentContestSession.resetSession()
                nonPersistentContestSession.resetState()
                contestAchievements.reset()
                logger.logEvent(
                    "state_recovery",
                    mapOf(
                        "caller" to "subscribeToHistory",
                        "message" to "reset after history.startEventExists == true"
                    ),
                    OkLogLevel.INFO
                )
            }
            // Skipped once the contest has ended; otherwise queued ahead of the history messages.
            if (!nonPersistentContestSession.ended) {
                addOperationToQueue(
                    {
                        processLastLocalEvent(history.history.size)
                    },
                    false
                )
            }
            // Each message becomes its own queued operation. The isActive check stops queueing
            // partway through if onDestroy runs during the loop.
            for (msgFromHistory in history.history) {
                if (coroutineScope.isActive) {
                    addOperationToQueue(
                        {
                            processMessage(msgFromHistory)
                        },
                        false
                    )
                }
            }

            // This result does not reflect the replay, which happens later through the queued
            // operations.
            ContestEventResult(null, null, null, null, "", persistentContestSession.playerState, false)
        }
    }
}
