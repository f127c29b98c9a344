/*
 * Bridges Ably channel state changes to the app's SocketChannelState callback: the wrapped
 * listener maps the new current state and forwards it together with Ably's resumed flag.
 */
package trivia.plugin.ably_websocket.adapter

import io.ably.lib.realtime.ChannelState
import io.ably.lib.realtime.ChannelStateListener
import trivia.library.websocket_connection.SocketChannelState

/**
 * Wraps a channel state callback into an Ably [ChannelStateListener]
 */
fun toChannelStateListener(listener: (SocketChannelState, Boolean) -> Unit): ChannelStateListener =
    ChannelStateListener { change -> dispatchChannelStateChange(listener, change) }

private fun dispatchChannelStateChange(
    listener: (SocketChannelState, Boolean) -> Unit,
    change: ChannelStateListener.ChannelStateChange
) {
    // Only the current state is passed on; the change's previous state is not forwarded.
    listener.invoke(change.current.toSocketChannelState(), change.resumed)
}

/**
 * The when covers all seven Ably channel states, and Kotlin requires it to stay exhaustive to
 * compile.
 */
fun ChannelState.toSocketChannelState(): SocketChannelState = when (this) {
    ChannelState.initialized -> SocketChannelState.INITIALIZED
    ChannelState.attaching -> SocketChannelState.ATTACHING
    ChannelState.attached -> SocketChannelState.ATTACHED
    ChannelState.detaching -> SocketChannelState.DETACHING
    ChannelState.detached -> SocketChannelState.DETACHED
    ChannelState.suspended -> SocketChannelState.SUSPENDED
    ChannelState.failed -> SocketChannelState.FAILED
}
