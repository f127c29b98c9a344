/*
 * Logs each incoming Ably message's name at INFO level under the socket_ably tag, then copies its
 * fields into the app's SocketMessage.
 */
package trivia.plugin.ably_websocket.adapter

import io.ably.lib.types.Message
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.model.SocketMessage

/**
 * Converts Ably [Message] to [SocketMessage].
 */
fun Message.toSocketMessage(logger: OKLogger): SocketMessage {
    logger.logEventMessage(
        "socket_ably",
        "--> [$name]",
        OkLogLevel.INFO
    )

    return SocketMessage(
        id = id,
        name = name,
        timestamp = timestamp,
        data = this.data,
        extras = extras?.asJsonObject(),
        clientId = clientId,
        connectionId = connectionId
    )
}
