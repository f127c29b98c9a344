/*
 * Drives the lifecycle of the shared Ably connection for the contest: opening it, reopening it and
 * closing it, with each step logged as a socket_ably event. A caller's state callback is adapted
 * into an Ably listener and kept, so disconnect can remove exactly that listener before closing.
 * Server time comes straight from the client.
 */
package trivia.plugin.ably_websocket

import io.ably.lib.realtime.AblyRealtime
import io.ably.lib.realtime.ConnectionStateListener
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.RealTimeConnection
import trivia.library.websocket_connection.SocketConnectionState
import trivia.plugin.ably_websocket.adapter.toConnectionStateListener

class AblyRealTimeConnection(
    private val ably: AblyRealtime,
    private val logger: OKLogger,
) : RealTimeConnection {

    /**
     * Holds the adapted listener from the last connect call that supplied one. It is cleared
     * on disconnect.
     */
    private var connectionStateListener: ConnectionStateListener? = null

    override suspend fun fetchServerTime(): Long {
        return ably.time()
    }

    /**
     * The connection is opened before the listener is attached, and connecting without a callback
     * leaves any earlier stored listener in place.
     */
    override fun connect(connectionStateListener: ((SocketConnectionState) -> Unit)?) {
        logger.logEventMessage(
            "socket_ably",
            "connect",
            OkLogLevel.INFO,
        )

        ably.connection.connect()
        connectionStateListener?.let {
            this.connectionStateListener = toConnectionStateListener(it)
            ably.connection.on(this.connectionStateListener!!)
        }
    }

    /**
     * Unlike connect, this only reopens the connection and leaves listeners as they are.
     */
    override fun reconnect() {
        logger.logEventMessage(
            "socket_ably",
            "reconnect",
            OkLogLevel.INFO,
        )

        ably.connection.connect()
    }

    override fun disconnect() {
        logger.logEventMessage(
            "socket_ably",
            "disconnect",
            OkLogLevel.INFO,
        )

        // A stored listener is removed and cleared; otherwise all listeners are removed.
        if (this.connectionStateListener != null) {
            ably.connection.off(this.connectionStateListener!!)
            this.connectionStateListener = null
        } else {
            ably.connection.off()
        }
        // Closing comes after listener removal, so the state changes caused by closing are not
        // reported to the removed callback.
        ably.connection.close()
    }
}
