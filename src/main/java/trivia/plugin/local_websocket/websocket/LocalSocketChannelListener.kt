/*
 * Callback that LocalSocketChannel invokes for each delivered message.
 */
package trivia.plugin.local_websocket.websocket

import trivia.library.websocket_connection.model.SocketMessage

interface LocalSocketChannelListener {
    fun onMessage(message: SocketMessage)
}
