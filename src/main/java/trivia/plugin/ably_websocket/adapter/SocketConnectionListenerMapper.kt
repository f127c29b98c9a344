/*
 * Bridges Ably connection state changes to the app's SocketConnectionState callback. The wrapped
 * listener maps only the new current state one-to-one and forwards that single value.
 */
package trivia.plugin.ably_websocket.adapter

import io.ably.lib.realtime.ConnectionState
import io.ably.lib.realtime.ConnectionStateListener
import trivia.library.websocket_connection.SocketConnectionState

/**
 * Wraps a connection state callback into an Ably [ConnectionStateListener]
 */
fun toConnectionStateListener(listener: (SocketConnectionState) -> Unit): ConnectionStateListener =
    ConnectionStateListener { change -> dispatchConnectionStateChange(listener, change) }

private fun dispatchConnectionStateChange(
    listener: (SocketConnectionState) -> Unit,
    change: ConnectionStateListener.ConnectionStateChange
) {
    // The not-null assertion throws a NullPointerException if a change arrives without a current
    // state, and the callback is then not called.
    listener.invoke(change.current!!.toSocketConnectionState())
}

/**
 * Each of the eight Ably connection states maps to the same-named SocketConnectionState, and the
 * when must stay exhaustive to compile.
 */
fun ConnectionState.toSocketConnectionState(): SocketConnectionState = when (this) {
    ConnectionState.initialized -> SocketConnectionState.INITIALIZED
    ConnectionState.connecting -> SocketConnectionState.CONNECTING
    ConnectionState.connected -> SocketConnectionState.CONNECTED
    ConnectionState.disconnected -> SocketConnectionState.DISCONNECTED
    ConnectionState.closing -> SocketConnectionState.CLOSING
    ConnectionState.closed -> SocketConnectionState.CLOSED
    ConnectionState.suspended -> SocketConnectionState.SUSPENDED
    ConnectionState.failed -> SocketConnectionState.FAILED
}
