/*
 * Publishes batches of events to a named LocalWebSocket channel, with the work running on the IO
 * dispatcher. Each payload becomes a SocketMessage stamped with the clock from OffsetContainer,
 * and the whole list is handed to the channel in one publish call. The result is true only when
 * the channel name is not blank and at least one payload was sent; clientId and timeoutMs are not
 * read.
 */
package trivia.plugin.local_websocket

import kotlinx.coroutines.withContext
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.model.SocketMessage
import trivia.library.websocket_connection.model.SocketPublishPayload
import trivia.plugin.local_websocket.websocket.LocalWebSocket

class LocalRealTimePublisher(
    private val webSocket: LocalWebSocket,
    private val dispatcherProvider: DispatcherProvider,
    private val offsetContainer: OffsetContainer,
    private val logger: OKLogger
) : RealTimePublisher {
    override suspend fun publish(
        channelName: String,
        payloads: List<SocketPublishPayload>,
        clientId: String?,
        timeoutMs: Long
    ): Boolean {
        return withContext(dispatcherProvider.io()) {
            // Checked before getChannel, so a blank name never reaches the socket.
            if (channelName.isBlank()) {
                logger.logEventMessage(
                    "socket_local",
                    "#publishToChannel with empty channelName",
                    OkLogLevel.ERROR
                )
                return@withContext false
            }

            val channel = webSocket.getChannel(channelName = channelName)
            if (payloads.isNotEmpty()) {
                channel.publish(
                    messages = payloads.map {
                        SocketMessage(
                            name = it.eventName,
                            timestamp = offsetContainer.currentTimeMillis(),
                            data = it.data,
                        )
                    }
                )
                logger.logEventMessage(
                    "socket_local",
                    "#publishToChannel($channelName): ${payloads[0]}",
                    OkLogLevel.DEBUG
                )
                return@withContext true
            }
            // An empty payload list returns false without logging, even though the channel was
            // already fetched.
            return@withContext false
        }
    }
}
