/*
 * Adapts a LocalWebSocket to the RealTimeConnection contract: connect reopens the socket,
 * reconnect reruns connect and disconnect closes it. Server time is simply the device clock. Every
 * call except fetchServerTime logs an INFO event under "socket_local".
 */
package trivia.plugin.local_websocket

import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.RealTimeConnection
import trivia.library.websocket_connection.SocketConnectionState
import trivia.plugin.local_websocket.websocket.LocalWebSocket

class LocalRealTimeConnection(
    private val webSocket: LocalWebSocket,
    private val logger: OKLogger
) : RealTimeConnection {
    override fun connect(listener: ((SocketConnectionState) -> Unit)?) {
        logger.logEventMessage(
            "socket_local",
            "connect",
            OkLogLevel.INFO
        )
        webSocket.reopen()
        // CONNECTED is reported as soon as reopen returns, with no wait for any event from the
        // socket.
        listener?.invoke(SocketConnectionState.CONNECTED)
    }

    override fun reconnect() {
        logger.logEventMessage(
            "socket_local",
            "reconnect",
            OkLogLevel.INFO
        )
        // The null listener means a reconnect gives no state callback, and the log shows
        // "reconnect" followed by "connect".
        connect(null)
    }

    override suspend fun fetchServerTime(): Long {
        return System.currentTimeMillis()
    }

    override fun disconnect() {
        logger.logEventMessage(
            "socket_local",
            "disconnect",
            OkLogLevel.INFO
        )
        webSocket.close()
    }
}
