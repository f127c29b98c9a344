/*
 * Connects a contest's socket connection to wildcard handling. It listens for connection-state
 * changes, subscribes to a wildcard event channel once connected, and queues each incoming event
 * for a provider or purchase handler through the caller-supplied operation queue. Its
 * collaborators come lazily from a Koin scope keyed by diScopeId, so none is resolved until first
 * used. The last reported connection state gates outgoing answer and extra-health requests.
 * Subscription only starts after connectToSocket, and onDestroy unsubscribes, removes the listener
 * and cancels the scope, after which callbacks are ignored and sends return false.
 */
package trivia.ui_feature.contest.wildcard_use

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import channel.ChannelSubscriber
import channel.ChannelUnsubscriber
import dispatchers.DispatcherProvider
import handlers.PurchaseHandler
import handlers.WildcardProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import logging.LogLevel
import logging.Logger
import messaging.SocketMessage
import model.AnswerRequest
import model.ExtraHealthRequest
import model.WildcardEvent
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import profile.ProfileStore
import profile.StatsStore
import queue.OperationResult
import socket.ConnectionState
import trivia.ui_feature.contest.connection.SocketConnectionManager
import wildcard.AnswerRequestSender
import wildcard.ExtraHealthRequestSender
import wildcard.QuestionFilter
import wildcard.QuestionKeyChecker
import wildcard.QuestionKeyStore

class WildcardEventManager(
    private val diScopeId: String,
    private val logger: Logger,
    private val dispatcherProvider: DispatcherProvider,
    private val addOperationToQueue: (suspend () -> OperationResult) -> Unit
) : KoinComponent, LifecycleObserver {

    /**
     * True only while a subscription call has succeeded and no unsubscribe has succeeded since, so
     * a second CONNECTED report does not subscribe twice.
     */
    private var subscribed = false
    private val channelName = "wildcardPurchaseEvents"

    /**
     * Starts as INITIALIZED, so sendAnswer and useExtraHealth return false until the listener has
     * reported CONNECTED.
     */
    private var connectionState = ConnectionState.INITIALIZED

    /**
     * Its isActive flag is the shutdown signal checked by the callbacks and senders, and cancel in
     * onDestroy turns it off.
     */
    private val coroutineScope by lazy {
        CoroutineScope(dispatcherProvider.default() + SupervisorJob())
    }

    /**
     * The scope is looked up or created on first injection, not at construction.
     */
    private val koinScope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }

    private val socketConnectionManager: SocketConnectionManager by koinScope.inject(
        parameters = { parametersOf(diScopeId) }
    )

    private val keyChecker: QuestionKeyChecker by koinScope.inject()

    private val profileStore: ProfileStore by koinScope.inject()

    private val statsStore: StatsStore by koinScope.inject()

    private val extraHealthRequests: ExtraHealthRequestSender by koinScope.inject()

    private val answerRequests: AnswerRequestSender by koinScope.inject()

    private val questionFilter: QuestionFilter by koinScope.inject()

    private val keyStore: QuestionKeyStore by koinScope.inject()

    private val provider: WildcardProvider by koinScope.inject()

    private val purchaseHandler: PurchaseHandler by koinScope.inject()

    /**
     * The connection id is read when the subscriber is first resolved, which is the first
     * subscribe call.
     */
    private val channelSubscriber: ChannelSubscriber by koinScope.inject(
        parameters = { parametersOf(profileStore.connectionId()) }
    )

    private val channelUnsubscriber: ChannelUnsubscriber by koinScope.inject(
        parameters = { parametersOf(profileStore.connectionId()) }
    )

    private fun subscribeToChannel() {
        if (!subscribed) {
            // Incoming channel messages are handled one at a time through the operation queue
            val callBack: (SocketMessage) -> Unit = { message ->
                if (coroutineScope.isActive) addOperationToQueue { routeMessage(message) }
            }
            // If subscribe returns false, the flag stays false and the next CONNECTED report tries
            // again.
            subscribed = channelSubscriber.subscribe(
                profileStore.appTokenId(),
                channelName,
                arrayOf(WildcardEvent.Provided.eventName(), WildcardEvent.Purchased.eventName()),
                callBack,
                null
            )
            if (!subscribed) {
                val properties = mapOf(
                    "caller" to "WildcardEventManager->subscribeToChannel",
                    "message" to "subscribedToChannel = false"
                )
                logger.log("web_socket", properties, LogLevel.Error)
            }
        }
    }

    private fun unsubscribeFromChannel() {
        if (subscribed && coroutineScope.isActive) {
            // Only a successful unsubscribe clears the flag, and a failed one leaves it true.
            subscribed =
                !channelUnsubscriber.unsubscribe(profileStore.appTokenId(), channelName)
        }
    }

    /**
     * Event names are matched ignoring case, so "PURCHASED" and "purchased" reach the same
     * handler. Any other event yields a result with the current stats and a false flag, not an
     * exception.
     */
    private suspend fun routeMessage(message: SocketMessage): OperationResult {
        return when {
            message.event().equals(WildcardEvent.Provided.eventName(), ignoreCase = true) ->
                provider.handle(message, false)

            message.event().equals(WildcardEvent.Purchased.eventName(), ignoreCase = true) ->
                purchaseHandler.handle(message, false)

            else -> OperationResult(null, null, null, null, "", statsStore.currentStats(), false)
        }
    }

    /**
     * The "WildcardStatsManager" key registered here is the same one removed in onDestroy. Every
     * state change is stored, but only CONNECTED leads to subscribing.
     */
    fun connectToSocket() {
        socketConnectionManager.addListener(
            "WildcardStatsManager", profileStore.connectionId()
        ) { state, _ ->
            if (coroutineScope.isActive) {
                connectionState = state
                if (connectionState == ConnectionState.CONNECTED) subscribeToChannel()
            }
        }
    }

    fun isQuestionKeyValid(questionKey: String): Boolean {
        return keyChecker.isValid(questionKey)
    }

    fun isQuestionFiltered(questionKey: String): Boolean {
        return questionFilter.isFiltered(questionKey)
    }

    fun isKeyStored(questionKey: String): Boolean {
        return keyStore.contains(questionKey)
    }

    /**
     * Runs on the default dispatcher and records the decline in the stats store together with the
     * "ipsp" flag.
     */
    suspend fun doNotUseExtraHealth() {
        withContext(dispatcherProvider.default()) {
            statsStore.setExtraHealthDeclined(true)
            statsStore.setFlags(listOf("ipsp"), true)
        }
    }

    /**
     * Returns false without sending when not connected or after onDestroy.
     */
    suspend fun sendAnswer(requestModel: AnswerRequest): Boolean {
        return if (connectionState == ConnectionState.CONNECTED && coroutineScope.isActive) {
            answerRequests.send(requestModel)
        } else false
    }

    suspend fun useExtraHealth(requestModel: ExtraHealthRequest): Boolean {
        return if (connectionState == ConnectionState.CONNECTED && coroutineScope.isActive) {
            extraHealthRequests.send(requestModel)
        } else false
    }

    /**
     * Unsubscribing must come before cancel, because unsubscribeFromChannel does nothing once the
     * scope is no longer active.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        unsubscribeFromChannel()
        socketConnectionManager.removeListener("WildcardStatsManager")
        coroutineScope.cancel()
    }
}
