package trivia.plugin.local_websocket.websocket

import trivia.library.websocket_connection.model.SocketMessage

/**
 * Receives each message published on a channel it is registered with.
 */
internal interface LocalSocketChannelListener {
    fun onMessage(message: SocketMessage)
}
