/*
 * Subscribes callers to LocalWebSocket channels and replays channel history. addListener wraps the
 * callback with toChannelListener and stores the wrapper in a map by listener name, so
 * removeListener can detach the same instance later. The map is plain mutable state with no
 * locking. replayHistory runs on the default dispatcher and trims the stored history so that it
 * ends before the first startEvent.
 */
package trivia.plugin.local_websocket

import kotlinx.coroutines.withContext
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.RealTimeSubscriber
import trivia.library.websocket_connection.SocketChannelState
import trivia.library.websocket_connection.model.SocketChannelHistory
import trivia.library.websocket_connection.model.SocketMessage
import trivia.plugin.local_websocket.adapter.toChannelListener
import trivia.plugin.local_websocket.websocket.LocalSocketChannelListener
import trivia.plugin.local_websocket.websocket.LocalWebSocket

class LocalRealTimeSubscriber(
    private val webSocket: LocalWebSocket,
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger
) : RealTimeSubscriber {
    /**
     * Keyed by listenerName alone, without the channel name, so adding a repeated name replaces
     * the stored wrapper.
     */
    private val listeners = mutableMapOf<String, LocalSocketChannelListener>()
    override suspend fun replayHistory(
        channelName: String,
        startEpoch: Long,
        startEvent: String?,
        untilAttach: Boolean
    ): SocketChannelHistory {
        return withContext(dispatcherProvider.default()) {
            // Blank name yields success = false, which separates "not read" from "read but
            // empty".
            if (channelName.isBlank()) {
                return@withContext SocketChannelHistory(
                    history = emptyList(),
                    contestRestart = false,
                    success = false
                )
            } else {
                val channel = webSocket.getChannel(channelName = channelName)

                var isStartEventFound = false
                // untilAttach is not read.
                var history = channel.getHistorySince(since = startEpoch)
                // Only the last entry is checked. For example, with startEpoch 1000 and a last
                // timestamp of 1000 that entry is dropped, while earlier entries stamped 1000
                // stay.
                history = if (history.isNotEmpty() && history.last().timestamp == startEpoch) {
                    // drop one more message if last message send at snapshot moment
                    history.dropLast(1)
                } else {
                    history
                }

                // The scan covers the whole history, so contestRestart is true when startEvent
                // appears anywhere in it, compared case-insensitively. A null startEvent never
                // matches.
                history.forEach {
                    if (it.name.equals(startEvent, true)) {
                        isStartEventFound = true
                    }
                }

                // Example: names [a, START, b] with startEvent "start" give history [a] and
                // contestRestart true. With no match, the full history is kept.
                history = history.takeWhile { !it.name.equals(startEvent, true) }

                return@withContext SocketChannelHistory(
                    history = history,
                    contestRestart = isStartEventFound,
                    success = true
                )
            }
        }
    }

    override fun addListener(
        channelName: String,
        listenerName: String,
        eventNames: Array<String>?,
        messageListener: (message: SocketMessage) -> Unit,
        channelStateListener: ((state: SocketChannelState, resumed: Boolean) -> Unit)?
    ): Boolean {
        if (channelName.isBlank()) {
            logger.logEventMessage(
                "socket_local",
                "#subscribeToChannel with empty channelName",
                OkLogLevel.ERROR
            )
            return false
        }

        val channel = webSocket.getChannel(channelName = channelName)
        val listener = toChannelListener(messageListener)
        listeners[listenerName] = listener

        // ATTACHED with resumed = false is reported before the listener is added to the channel.
        channelStateListener?.invoke(SocketChannelState.ATTACHED, false)
        channel.addListener(listener, eventNames = eventNames)

        logger.logEventMessage(
            "socket_local",
            "#subscribeToChannel($channelName - $listenerName)",
            OkLogLevel.INFO
        )
        return true
    }

    override fun removeListener(channelName: String, listenerName: String): Boolean {
        if (channelName.isBlank()) {
            logger.logEventMessage(
                "socket_local",
                "#unsubscribeFromChannel with empty channelName",
                OkLogLevel.ERROR
            )
            return false
        } else {
            val channel = webSocket.getChannel(channelName = channelName)

            // For an unknown name nothing is detached from the channel, yet the method still logs
            // and returns true.
            val listener = listeners[listenerName]
            if (listener != null) {
                channel.removeListener(listener)
            }

            // The entry is removed by name only, so the channel argument plays no part in which
            // map entry goes.
            listeners.remove(listenerName)

            logger.logEventMessage(
                "socket_local",
                "#unsubscribeFromChannel($channelName) ($listenerName)",
                OkLogLevel.INFO
            )
            return true
        }
    }
}
