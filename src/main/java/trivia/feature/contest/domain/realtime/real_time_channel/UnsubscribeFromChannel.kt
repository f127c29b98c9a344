/*
 * Removes the named listener from the named channel through the real-time subscriber's
 * removeListener.
 */
package trivia.feature.contest.domain.realtime.real_time_channel

import trivia.library.websocket_connection.RealTimeSubscriber

internal class UnsubscribeFromChannel(private val realTimeSubscriber: RealTimeSubscriber) {
    fun unsubscribe(channelName: String, listenerName: String) =
        realTimeSubscriber.removeListener(channelName, listenerName)
}
