/*
 * Registers a named listener on a channel by handing every argument unchanged to the real-time
 * subscriber's addListener.
 */
package trivia.feature.contest.domain.realtime.real_time_channel

import trivia.library.websocket_connection.RealTimeSubscriber
import trivia.library.websocket_connection.SocketChannelState
import trivia.library.websocket_connection.model.SocketMessage

internal class SubscribeToChannel(private val realTimeSubscriber: RealTimeSubscriber) {
    fun subscribe(
        channelName: String,
        listenerName: String,
        eventNames: Array<String>?,
        messageListener: (SocketMessage) -> Unit,
        channelStateListener: ((SocketChannelState, Boolean) -> Unit)?
    ): Boolean {
        // The Boolean comes straight from addListener. A null eventNames or channelStateListener
        // is passed on as null, and the subscriber decides what that means.
        return realTimeSubscriber.addListener(
            channelName = channelName,
            listenerName = listenerName,
            eventNames = eventNames,
            messageListener = messageListener,
            channelStateListener = channelStateListener
        )
    }
}
