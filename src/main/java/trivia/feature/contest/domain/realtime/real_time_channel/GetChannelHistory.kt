/*
 * Passes a request for a channel's past events straight to the real-time subscriber's
 * replayHistory, forwarding the channel name, start epoch, start event and untilAttach flag
 * unchanged.
 */
package trivia.feature.contest.domain.realtime.real_time_channel

import trivia.library.websocket_connection.RealTimeSubscriber

internal class GetChannelHistory(private val realTimeSubscriber: RealTimeSubscriber) {
    suspend fun fetch(
        channelName: String,
        startEpoch: Long,
        startEvent: String,
        untilAttach: Boolean
    ) = realTimeSubscriber.replayHistory(
        channelName = channelName,
        startEpoch = startEpoch,
        startEvent = startEvent,
        untilAttach = untilAttach
    )
}
