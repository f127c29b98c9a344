/*
 * Registers named listeners for channel messages and channel state changes, and replays a
 * channel's past messages from a start epoch.
 */
package trivia.library.websocket_connection

import trivia.library.websocket_connection.model.SocketChannelHistory
import trivia.library.websocket_connection.model.SocketMessage

interface RealTimeSubscriber {
    /**
     * A null eventNames listens to every event of the channel.
     */
    fun addListener(
        channelName: String,
        listenerName : String,
        eventNames: Array<String>?,
        messageListener : (message: SocketMessage) -> Unit,
        channelStateListener : ((state: SocketChannelState, resumed: Boolean) -> Unit)?
    ): Boolean
    /**
     * Identifies the listener by the channel name and listener name given to addListener.
     */
    fun removeListener(channelName: String, listenerName : String) : Boolean
    suspend fun replayHistory(
        channelName: String,
        startEpoch: Long,
        startEvent: String?,
        untilAttach: Boolean
    ): SocketChannelHistory
}
