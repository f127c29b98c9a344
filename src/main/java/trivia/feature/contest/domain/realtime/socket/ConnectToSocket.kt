/*
 * Forwards connect requests to the real-time connection, passing the caller's state listener
 * through unchanged.
 */
package trivia.feature.contest.domain.realtime.socket

import trivia.library.websocket_connection.RealTimeConnection
import trivia.library.websocket_connection.SocketConnectionState

final class ConnectToSocket(
    private val realTimeConnection: RealTimeConnection
) {

    fun connect(listener: (SocketConnectionState) -> Unit) {
        realTimeConnection.connect(listener = listener)
    }
}
