/*
 * Closes the real-time connection by delegating directly to its disconnect call.
 */
package trivia.feature.contest.domain.realtime.socket

import trivia.library.websocket_connection.RealTimeConnection

final class DisconnectFromSocket(
    private val realTimeConnection: RealTimeConnection
) {

    fun disconnect() {
        realTimeConnection.disconnect()
    }
}
