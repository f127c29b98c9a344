/*
 * Wraps a plain message lambda as a LocalSocketChannelListener so a function can be registered on
 * a channel.
 */
package trivia.plugin.local_websocket.adapter

import trivia.library.websocket_connection.model.SocketMessage
import trivia.plugin.local_websocket.websocket.LocalSocketChannelListener

internal fun toChannelListener(listener: (SocketMessage) -> Unit): LocalSocketChannelListener {
    return object : LocalSocketChannelListener {
        override fun onMessage(message: SocketMessage) {
            listener.invoke(message)
        }
    }
}
