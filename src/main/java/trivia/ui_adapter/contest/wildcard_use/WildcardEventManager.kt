/*
 * Tracks the socket connection state for the session's secondary backend and, once it is
 * connected, subscribes to a channel for wildcard purchase show and close events. Each received
 * event is wrapped in a suspend block and handed to a caller-supplied queue. Requests to use an
 * extra life or a choice elimination succeed only while the connection is CONNECTED and the scope
 * is still active. start() registers the connection listener, and the ON_DESTROY lifecycle event
 * unsubscribes, removes that listener and cancels the scope. All collaborators are resolved lazily
 * from a Koin scope keyed by diScopeId.
 */
package trivia.ui_adapter.contest.wildcard_use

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
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.realtime.real_time_channel.SubscribeToChannel
import trivia.feature.contest.domain.realtime.real_time_channel.UnsubscribeFromChannel
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCloseWCPurchase
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowWCPurchase
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.IsChoiceEliminationEnabled
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.IsExtraHealthEnabled
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.IsMultipleChoiceEnabled
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.UseChoiceEliminationWildcard
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.UseExtraLifeWildcard
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.SocketConnectionState
import trivia.library.websocket_connection.dto.ChoiceEliminationRequestModel
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.ExtraLifeRequestModel
import trivia.library.websocket_connection.model.SocketMessage
import trivia.ui_adapter.contest.connection.SocketConnectionListener
import trivia.ui_adapter.contest.connection.SocketConnectionManager

/**
 * addOperationToQueue receives a suspend block that yields a ContestEventResult; this class never
 * runs processMessage itself, so the caller's queue decides when and in what order events are
 * handled.
 */
class WildcardEventManager(
    private val diScopeId: String,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    private val addOperationToQueue: (suspend () -> ContestEventResult) -> Unit
) : KoinComponent, LifecycleObserver {

    /**
     * Holds the Boolean returned by the last subscribe or unsubscribe call, so a repeated
     * CONNECTED notification does not subscribe a second time.
     */
    private var subscribed = false

    /**
     * SupervisorJob keeps one failing child from cancelling the scope. isActive is used throughout
     * as a "not yet destroyed" check, because only onDestroy cancels this scope.
     */
    private val coroutineScope: CoroutineScope by lazy {
        CoroutineScope(dispatcherProvider.io() + SupervisorJob())
    }

    /**
     * getOrCreateScope returns the existing scope for the same id, so components using this
     * diScopeId share its "contest" instances.
     */
    private val diScope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }

    private val socketConnectionManager: SocketConnectionManager by diScope.inject {
        parametersOf(diScopeId)
    }

    /**
     * Changed only by the listener registered in start(), so both wildcard use methods return
     * false until the first CONNECTED event.
     */
    private var connectionState: SocketConnectionState = SocketConnectionState.INITIALIZED

    private val nonPersistentSession: NonPersistentContestSession by diScope.inject()
    private val persistentSession: PersistentContestSession by diScope.inject()

    private val useExtraLifeWildcard: UseExtraLifeWildcard by diScope.inject()

    private val useChoiceEliminationWildcard: UseChoiceEliminationWildcard by diScope.inject()

    private val isChoiceEliminationEnabled: IsChoiceEliminationEnabled by diScope.inject()

    private val isMultipleChoiceEnabled: IsMultipleChoiceEnabled by diScope.inject()

    private val isExtraHealthEnabled: IsExtraHealthEnabled by diScope.inject()

    private val channelName = "wildcardPurchaseEvents"
    /**
     * The channel helpers are built with the secondary backend as a parameter, which is read from
     * the session when each one is first used.
     */
    private val _subscribeToChannel: SubscribeToChannel by diScope.inject {
        parametersOf(nonPersistentSession.secondaryBackend)
    }

    private val _unsubscribeFromChannel: UnsubscribeFromChannel by diScope.inject {
        parametersOf(nonPersistentSession.secondaryBackend)
    }

    private val processCloseWCPurchase: ProcessCloseWCPurchase by diScope.inject()

    private val processShowWCPurchase: ProcessShowWCPurchase by diScope.inject()

    /**
     * Read by start() so the connection listener is registered at most once per instance.
     */
    private val started = AtomicBoolean(false)

    /**
     * Event names are compared case-insensitively. Any other name yields a result with null
     * fields, an empty string, the current playerState and false.
     */
    private suspend fun processMessage(message: SocketMessage): ContestEventResult {
        return when {
            message.name.equals(ContestChannelEvent.ShowWCardPurchase.name, ignoreCase = true) ->
                processShowWCPurchase(message, false)
            message.name.equals(ContestChannelEvent.CloseWCardPurchase.name, ignoreCase = true) ->
                processCloseWCPurchase.process(message, false)
            else -> ContestEventResult(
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

    fun isMultipleChoiceEnabledFor(questionKey: String): Boolean {
        return isMultipleChoiceEnabled.isEnabled(questionKey)
    }

    private fun subscribeToChannel() {
        if (!subscribed) {
            // Only the two purchase event names are requested, so processMessage normally sees
            // just those names.
            subscribed = _subscribeToChannel.subscribe(
                nonPersistentSession.primaryChannel,
                channelName,
                arrayOf(ContestChannelEvent.ShowWCardPurchase.name, ContestChannelEvent.CloseWCardPurchase.name),
                { message: SocketMessage ->
                    if (coroutineScope.isActive) {
                        // The message is captured in the queued block and processed later, not on
                        // the socket callback.
                        addOperationToQueue(
                            suspend {
                                processMessage(message)
                            }
                        )
                    }
                },
                null
            )
            // A failure is only logged. Because subscribed stays false, the next CONNECTED state
            // change tries to subscribe again.
            if (!subscribed) {
                logger.logEvent(
                    "socket",
                    mapOf(
                        "caller" to "WildcardEventManager->subscribeToChannel",
                        "message" to "subscribedToChannel = false"
                    ),
                    OkLogLevel.WARNING
                )
            }
        }
    }

    private fun unsubscribe() {
        // subscribed becomes false only when unsubscribe reports success; otherwise it stays true.
        if (subscribed && coroutineScope.isActive) {
            subscribed =
                !_unsubscribeFromChannel.unsubscribe(nonPersistentSession.primaryChannel, channelName)
        }
    }

    fun isChoiceEliminationEnabledFor(questionKey: String): Boolean {
        return isChoiceEliminationEnabled.isEnabled(questionKey)
    }


    /**
     * Order matters here: unsubscribe() checks coroutineScope.isActive, so cancelling the scope
     * first would skip the unsubscribe. The listener id must match the one used in start().
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        unsubscribe()
        socketConnectionManager.removeListener(
            socketListenerId = "WildcardStatsManager",
            connectId = nonPersistentSession.secondaryBackend
        )
        coroutineScope.cancel()
    }

    /**
     * Runs on the io dispatcher. It marks the player state permanent and persists it under the
     * "ipsp" key with a flag of true.
     */
    suspend fun doNotUseExtraHealth() {
        withContext(dispatcherProvider.io()) {
            persistentSession.isPlayerStatePermanent = true
            persistentSession.persistStates(listOf("ipsp"), true)
        }
    }

    suspend fun useChoiceElimination(
        requestModel: ChoiceEliminationRequestModel,
        timeOutMilliseconds: Long
    ): Boolean {
        // When the socket is not CONNECTED or the manager has been destroyed, false is returned
        // without sending the request; otherwise the timeout is passed through unchanged.
        return if (connectionState == SocketConnectionState.CONNECTED && coroutineScope.isActive) {
            return useChoiceEliminationWildcard.useWildcard(
                requestModel,
                timeOutMilliseconds
            )
        } else false
    }

    fun isExtraHealthEnabledFor(questionKey: String): Boolean {
        return isExtraHealthEnabled.isEnabled(questionKey)
    }

    suspend fun useExtraLife(
        requestModel: ExtraLifeRequestModel
    ): Boolean {
        // The same guard applies as for choice elimination, but 0L is always passed as the second
        // argument instead of a caller-supplied timeout.
        return if (connectionState == SocketConnectionState.CONNECTED && coroutineScope.isActive) {
            return useExtraLifeWildcard.useExtraLife(
                requestModel,
                0L
            )
        } else false
    }

    /**
     * A second call returns immediately once started is true.
     */
    fun start() {
        if (started.get()) return
        started.set(true)

        socketConnectionManager.addListener(
            "WildcardStatsManager",
            nonPersistentSession.secondaryBackend,
            object :
                SocketConnectionListener {
                override fun onStateChanged(
                    newConnectionState: SocketConnectionState,
                    canRetry: Boolean
                ) {
                    // State changes after onDestroy are ignored. Every CONNECTED change calls
                    // subscribeToChannel, which does nothing while subscribed is already true.
                    if (coroutineScope.isActive) {
                        connectionState = newConnectionState
                        if (newConnectionState == SocketConnectionState.CONNECTED) subscribeToChannel()
                    }
                }
            }
        )
    }
}
