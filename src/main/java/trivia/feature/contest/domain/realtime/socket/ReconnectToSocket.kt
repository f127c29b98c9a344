package trivia.feature.contest.domain.realtime.socket

import trivia.library.websocket_connection.RealTimeConnection

final class ReconnectToSocket(
    private val realTimeConnection: RealTimeConnection
) {

    /**
     * This only calls the connection's reconnect(). No connect call is made here.
     */
    fun reconnect() {
        realTimeConnection.reconnect()
    }
}
