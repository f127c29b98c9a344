/*
 * Callback for socket connection state changes; canRetry defaults to false.
 */
package trivia.ui_adapter.contest.connection

import trivia.library.websocket_connection.SocketConnectionState

interface SocketConnectionListener {
    fun onStateChanged(connectionState: SocketConnectionState, canRetry: Boolean = false)
}
