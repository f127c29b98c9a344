/*
 * Keeps an in-memory channel where publish stores each message in a history list and emits it into
 * a shared flow. A coroutine started at construction delivers each emitted message first to
 * catch-all listeners and then to listeners registered under the message's name. getHistorySince
 * returns stored messages newer than a timestamp. The listeners list's monitor guards both
 * listener collections. close empties them and cancels the delivery scope, after which the public
 * methods return without effect.
 */
package trivia.plugin.local_websocket.websocket

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.model.SocketMessage

class LocalSocketChannel(
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger
) {
    private val listeners = mutableListOf<LocalSocketChannelListener>()
    private val listenersByEvent = mutableMapOf<String, MutableList<LocalSocketChannelListener>>()
    private val history = mutableListOf<SocketMessage>()

    /**
     * SupervisorJob stops one failed child from cancelling the scope; close cancels it, which ends
     * delivery.
     */
    private val scope = CoroutineScope(dispatcherProvider.io() + SupervisorJob())

    /**
     * With no replay, collectors only see messages emitted after they subscribe, and the unlimited
     * buffer keeps tryEmit from failing for lack of space.
     */
    private val messageFlow = MutableSharedFlow<SocketMessage>(
            replay = 0,
            extraBufferCapacity = Channel.UNLIMITED,
            onBufferOverflow = BufferOverflow.SUSPEND
    )
    private var closed = false

    init {
        startPublishing()
    }

    private fun startPublishing() {
        // Copies are taken under the lock so listeners can change during delivery; a listener
        // registered both globally and by name receives the message twice.
        messageFlow.onEach { message ->
            synchronized(listeners) { listeners.toList() }.forEach { listener ->
                listener.onMessage(message)
            }

            val name = message.name
            if (!name.isNullOrBlank()) {
                synchronized(listeners) { listenersByEvent[name]?.toList() }?.forEach { listener ->
                    listener.onMessage(message)
                }
            }
        }.catch { e ->
            logger.logEventMessage("socket_local", e.stackTraceToString(), OkLogLevel.ERROR)
            // After logging, the flow completes, so later messages no longer reach listeners.
            logger.logException(e)
        }.flowOn(dispatcherProvider.io()).launchIn(scope)
    }

    suspend fun getHistorySince(since: Long): List<SocketMessage> = withContext(dispatcherProvider.io()) {
        if (closed) return@withContext emptyList()
        // Messages stamped exactly at since are excluded, and the filtered copy is sorted outside
        // the lock.
        synchronized(history) { history.filter { it.timestamp > since } }.sortedBy { it.timestamp }
    }

    fun publish(messages: List<SocketMessage>) {
        if (closed) return

        for (message in messages) {
            // Once the scope is cancelled, the rest of the batch is neither stored nor emitted.
            if (!scope.isActive) break

            synchronized(history) { history.add(message) }
            messageFlow.tryEmit(message)
        }
    }

    fun addListener(listener: LocalSocketChannelListener, eventNames: Array<String>? = null) {
        if (closed) return

        synchronized(listeners) {
            // A null array means all messages; any array, even an empty one, registers only under
            // the listed names.
            if (eventNames == null) {
                listeners.add(listener)
            }
            eventNames?.forEach { event ->
                listenersByEvent.getOrPut(event) { mutableListOf() }.add(listener)
            }
        }
    }

    fun removeListener(listener: LocalSocketChannelListener) {
        if (closed) return

        synchronized(listeners) {
            listeners.remove(listener)
            listenersByEvent.forEach { (_, eventListeners) ->
                eventListeners.remove(listener)
            }
        }
    }

    fun close() {
        closed = true
        synchronized(listeners) {
            listeners.clear()
            listenersByEvent.clear()
        }
        messageFlow.resetReplayCache()
        scope.cancel()
    }
}
