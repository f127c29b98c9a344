/*
 * Forwards each RealTimeConnection call straight to a SocketManager, and fetchServerTime returns
 * whatever currentTime yields.
 */
package trivia.plugin.scarlet_websocket

import trivia.library.websocket_connection.RealTimeConnection
import trivia.library.websocket_connection.SocketConnectionState
import trivia.plugin.scarlet_websocket.internal.SocketManager

class ScarletRealtimeConnection internal constructor(private val socketManager: SocketManager): RealTimeConnection {
    override fun connect(listener: ((SocketConnectionState) -> Unit)?) {
        // Wraps the nullable listener so the manager always gets a non-null callback, and drops
        // state updates when no listener was given.
        socketManager.connect { state ->
            listener?.invoke(state)
        }
    }

    override fun disconnect() {
        socketManager.disconnect()
    }

    override fun reconnect() {
        socketManager.reconnect()
    }

    override suspend fun fetchServerTime() = socketManager.currentTime()
}
