package trivia.feature.contest.domain.realtime.real_time_channel

import trivia.library.websocket_connection.RealTimeSubscriber
import trivia.library.websocket_connection.model.SocketMessage

internal class SubscribeToChannel(private val realTimeSubscriber: RealTimeSubscriber) {
    fun subscribe(
        channelName: String,
        listenerName: String,
        eventNames: Array<String?>?,
        messageListener: (SocketMessage) -> Unit,
        channelStateListener: ((String, String?) -> Unit)?
    ): Boolean {
        // Returns addListener's result unchanged. listenerName is passed as the tag, and a null
        // eventNames array is forwarded as is.
        return realTimeSubscriber.addListener(
            channelName = channelName,
            tag = listenerName,
            events = eventNames,
            messageListener = messageListener,
            channelStateListener = channelStateListener
        )
    }
}
