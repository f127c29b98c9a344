/*
 * Replays missed contest-channel messages whenever the socket connection comes up.
 * registerConnectionListener watches the connection, and on CONNECTED it subscribes to the
 * channel. When the channel attaches fresh (not resumed), a history fetch is queued through
 * addOperationToQueue. The fetch picks a start time, may reset contest state, then queues each
 * history message for dispatchEvent, which routes it to one handler by event name. The subscribed
 * flag and the liveness of coroutineScope are the shared state; once onDestroy cancels the scope,
 * every callback and loop stops doing work.
 */
package trivia.ui_feature.contest.history

import al.z2_2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import aq.ChannelHistoryFetcher
import aq.ChannelSubscriber
import aq.ChannelUnsubscriber

import ax.OffsetContainer

import ay.LogLevel
import ay.Logger

import cy.Tracker

import dk.i0_2

import dq.AnswerHandler
import dq.ContestMessageHandler
import dq.GameEventHandler
import dq.HistoryStore
import dq.PresenceHandler
import dq.QuestionHandler
import dq.SessionHandler
import dq.StateUpdateHandler

import ex.DispatcherProvider

import iq.ContestAchievements
import trivia.ui_feature.contest.history.ContestChannelProvider
import iq.ContestStateStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

import oy.ChannelState
import oy.ConnectionState

import py.EventType

import qy.ChannelMessage

import trivia.ui_feature.contest.connection.SocketConnectionManager

import wp.ContestStateHolder

import yp.ContestStatus
import yp.OperationResult

import zz.ConnectionListener

/**
 * Nothing runs until registerConnectionListener is called; onDestroy must run on the lifecycle's
 * ON_DESTROY to detach and stop.
 */
class HistoryEventManager(
    private val diScopeId: String,
    private val logger: Logger,
    private val tracker: Tracker,
    private val dispatcherProvider: DispatcherProvider,
    private val offsetContainer: OffsetContainer,
    private val contestAchievements: ContestAchievements,
    private val addOperationToQueue: (suspend () -> OperationResult, Boolean) -> Unit
) : KoinComponent, LifecycleObserver {

    /**
     * True only after a subscribe call returned true, and set back to false only when unsubscribe
     * returns true; it stops a second CONNECTED event from subscribing twice.
     */
    private var subscribed = false

    private val channelName: String = "historyEvents"

    /**
     * Used mainly as an alive flag: the isActive checks on this scope gate the callbacks, the
     * history fetch and the per-message queueing.
     */
    private val coroutineScope by lazy { CoroutineScope(dispatcherProvider.io() + z2_2.b()) }

    /**
     * getOrCreateScope returns the existing scope for the same diScopeId, so every injected
     * dependency below is shared with other code resolving that scope.
     */
    private val koinScope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }

    private val stateHolder: ContestStateHolder by koinScope.inject()

    private val socketConnectionManager: SocketConnectionManager by koinScope.inject {
        parametersOf(
            diScopeId
        )
    }

    private val contestChannelProvider: ContestChannelProvider by koinScope.inject()

    private val contestStateStore: ContestStateStore by koinScope.inject()

    /**
     * The connection key is read from contestChannelProvider only on first access of each of these
     * three delegates.
     */
    private val channelSubscriber: ChannelSubscriber by koinScope.inject {
        parametersOf(contestChannelProvider.connectionKey())
    }

    private val channelUnsubscriber: ChannelUnsubscriber by koinScope.inject {
        parametersOf(contestChannelProvider.connectionKey())
    }

    private val channelHistoryFetcher: ChannelHistoryFetcher by koinScope.inject {
        parametersOf(contestChannelProvider.connectionKey())
    }

    private val historyStore: HistoryStore by koinScope.inject()

    private val contestMessageHandler: ContestMessageHandler by koinScope.inject()

    private val stateUpdateHandler: StateUpdateHandler by koinScope.inject()

    private val presenceHandler: PresenceHandler by koinScope.inject()

    private val questionHandler: QuestionHandler by koinScope.inject()

    private val answerHandler: AnswerHandler by koinScope.inject()

    private val gameEventHandler: GameEventHandler by koinScope.inject()

    private val sessionHandler: SessionHandler by koinScope.inject()

    /**
     * Names are compared ignoring case, and the first matching branch wins; every handler is
     * passed true as its second argument.
     */
    private suspend fun dispatchEvent(message: ChannelMessage): OperationResult =
        when {
            message.name().equals(EventType.Contest.eventName(), true) ->
                contestMessageHandler.handle(message, true)

            message.name().equals(EventType.StateUpdate.eventName(), true) ->
                stateUpdateHandler.handle(message, true)

            message.name().equals(EventType.Presence.eventName(), true) ->
                presenceHandler.handle(message, true)

            message.name().equals(EventType.Question.eventName(), true) ->
                questionHandler.handle(message, true)

            message.name().equals(EventType.Answer.eventName(), true) ->
                answerHandler.handle(message, true)

            message.name().equals(EventType.GameEvent.eventName(), true) ->
                gameEventHandler.handle(message, true)

            message.name().equals(EventType.Session.eventName(), true) ->
                sessionHandler.handle(message, true)

            else -> {
                // An unknown event name changes nothing and returns a result that carries only the
                // current contest state and false.
                OperationResult(null, null, null, null, "", contestStateStore.state(), false)
            }
        }

    // region subscription management

    private fun subscribeToChannel() {
        if (!subscribed) {
            // Only the state callback does work, and only on a fresh ATTACHED; a resumed attach
            // queues no fetch. The fetch is queued with true, while the operations it later queues
            // use false.
            subscribed = channelSubscriber.subscribe(
                contestChannelProvider.channelId(),
                channelName,
                arrayOf("DummyEventName"),
                //event listener won't be used
                { _ -> },
                { channelState, resumed ->
                    if (channelState == ChannelState.ATTACHED && !resumed && coroutineScope.isActive) {
                        addOperationToQueue({ getAndProcessHistoryEvents() }, true)
                    }
                }
            )

            // On failure the flag stays false, so the next CONNECTED event retries the
            // subscription.
            if (!subscribed) {
                logger.log(
                    "web_socket", i0_2.i(
                        "caller" to "HistoryEventManager->subscribeToChannel",
                        "message" to "subscribedToChannel = false"
                    ), LogLevel.Warning
                )
            }
        }
    }

    private fun unsubscribeFromChannel() {
        // Skipped once the scope is cancelled; onDestroy calls this before cancelling so the check
        // still passes.
        if (subscribed && coroutineScope.isActive) {
            subscribed =
                !channelUnsubscriber.unsubscribe(
                    contestChannelProvider.channelId(),
                    channelName
                )
        }
    }

    private suspend fun getAndProcessHistoryEvents() = withContext(dispatcherProvider.io()) {
        // A zero timestamp means no message has been recorded yet, so the contest start time
        // scaled by 1000 is used instead, e.g. 1,700 becomes 1,700,000. With no contest the start
        // is 0.
        val t: Long = if (contestStateStore.lastMessageTimestamp() != 0L) {
            contestStateStore.lastMessageTimestamp()
        } else {
            contestChannelProvider.contest()?.startTime()?.times(1000) ?: 0L
        }
        val h = channelHistoryFetcher.fetchHistory(
            contestChannelProvider.channelId(),
            t,
            EventType.Contest.eventName(),
            true
        )
        // If the manager was destroyed while the fetch was running, the result is dropped without
        // touching any state.
        if (!coroutineScope.isActive) {
            OperationResult(null, null, null, null, "", contestStateStore.state(), false)
        } else {
            logger.log(
                "web_socket",
                i0_2.i(
                    "caller" to "ContestViewModel->subscribeToContestChannel->getContestChannelHistory",
                    "message" to "h.size: " + h.messages().size + ", lastMessageTimestamp: " + contestStateStore.lastMessageTimestamp() + ", startEventExists: " + h.startEventExists(),
                    "data" to h.messages().joinToString(";")
                ),
                if (h.isSuccessful()) LogLevel.Info else LogLevel.Error
            )

            if (!h.isSuccessful()) {
                logger.logError(Throwable("ably_history_error"))
            }

            // The offset is reset before any state reset or replay is queued, and this happens
            // whether or not the fetch succeeded.
            offsetContainer.reset()

            // A start event in the history clears status, store, provider and achievements, so the
            // queued replay rebuilds state from scratch.
            if (h.startEventExists()) {
                //reset state
                stateHolder.setStatus(ContestStatus.Initial)
                contestStateStore.reset()
                contestChannelProvider.reset()
                contestAchievements.reset()
                logger.log(
                    "state_recovery",
                    i0_2.i(
                        "caller" to "subscribeToHistory",
                        "message" to "reset after history.startEventExists == true"
                    ),
                    LogLevel.Info
                )
            } else if (contestStateStore.lastMessageTimestamp() == 0L && h.isSuccessful()) {
                // With no earlier message and a successful fetch, only the status goes back to
                // Initial and the stored data is kept.
                stateHolder.setStatus(ContestStatus.Initial)
            }

            if (!contestChannelProvider.isHistoryLoaded()) {
                // This is queued ahead of the messages, so the history count is recorded before
                // any of them is handled.
                addOperationToQueue({ historyStore.addHistory(h.messages().size) }, false)
            }

            // Each message becomes its own queued operation, so the result returned below does not
            // reflect their outcome. Queueing stops partway if the scope is cancelled.
            h.messages().forEach { historyEvent ->
                if (coroutineScope.isActive) {
                    addOperationToQueue({ dispatchEvent(historyEvent) }, false)
                }
            }
            OperationResult(null, null, null, null, "", contestStateStore.state(), false)
        }
    }

    fun registerConnectionListener() {
        socketConnectionManager.addListener(
            "HistoryEventManager",
            contestChannelProvider.connectionKey(),
            object : ConnectionListener {
                // Only CONNECTED acts. Other states leave the subscribed flag as it is, so a later
                // CONNECTED does not subscribe again while the flag is still true.
                override fun onConnectionStateChanged(connectionState: ConnectionState, resumed: Boolean) {
                    if (coroutineScope.isActive) {
                        when (connectionState) {
                            ConnectionState.CONNECTED -> {
                                //subscribe to history channel
                                subscribeToChannel()
                            }

                            else -> {
                                //do nothing
                            }
                        }
                    }
                }
            })
    }

    /**
     * The order matters: unsubscribe needs an active scope, the listener is removed under the same
     * key it was added with, and the cancel comes last.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        //unsubscribe from channel, remove listeners
        unsubscribeFromChannel()
        socketConnectionManager.removeListener("HistoryEventManager")
        coroutineScope.cancel()
    }

}
