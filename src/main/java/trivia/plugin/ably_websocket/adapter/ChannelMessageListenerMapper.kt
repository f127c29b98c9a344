/*
 * Adapts a plain SocketMessage callback to Ably's channel message listener, so each Ably message
 * is logged and converted before the callback receives it.
 */
package trivia.plugin.ably_websocket.adapter

import io.ably.lib.realtime.Channel
import io.ably.lib.types.Message
import trivia.library.logger.logging.OKLogger
import trivia.library.websocket_connection.model.SocketMessage

/**
 * Wraps a [SocketMessage] callback into an Ably [Channel.MessageListener]
 */
fun toMessageListener(logger: OKLogger, listener: (SocketMessage) -> Unit): Channel.MessageListener =
    Channel.MessageListener { message -> dispatchMessage(listener, logger, message) }

private fun dispatchMessage(
    listener: (SocketMessage) -> Unit,
    logger: OKLogger,
    message: Message
) {
    // Conversion and logging run inside Ably's listener call, ahead of the caller's callback.
    listener.invoke(message.toSocketMessage(logger))
}
