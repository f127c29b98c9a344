/*
 * Publishes a list of payloads to a named channel through SocketManager. A blank name is logged as
 * an error and yields false. Otherwise the channel is fetched or created, and the payloads are
 * sent on it.
 */
package trivia.plugin.scarlet_websocket

import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.model.SocketPublishPayload
import trivia.plugin.scarlet_websocket.internal.SocketManager

class ScarletRealtimePublisher internal constructor(
    private val logger: OKLogger,
    private val socketManager: SocketManager,
) : RealTimePublisher {

    override suspend fun publish(channelName: String, payloads: List<SocketPublishPayload>, clientId: String?, timeoutMs: Long): Boolean {
        if (channelName.isBlank()) {
            logger.logEventMessage("socket_scarlet", "#publishToChannel with empty channelName", OkLogLevel.ERROR)
            return false
        }
        // Asks for creation and attach-before-send and asserts that a channel comes back; the
        // result is whatever sendMessage reports.
        val channel = socketManager.getOrCreateChannel(channelName, createIfNotExist = true, attachBeforeSend = true)!!
        return channel.sendMessage(payloads, false)
    }

}
