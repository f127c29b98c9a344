package trivia.feature.contest.domain.realtime.socket

import trivia.library.websocket_connection.RealTimeConnection
import trivia.library.websocket_connection.WebSocketEvent
import trivia.library.websocket_connection.dto.WebSocketRequest

final class ConnectToSocket(
    private val realTimeConnection: RealTimeConnection
) {

    /**
     * The listener is handed to the connection unchanged. This class keeps no reference to it.
     */
    fun connect(listener: (WebSocketEvent<WebSocketRequest>) -> Unit) {
        realTimeConnection.connect(listener = listener)
    }
}
