/*
 * Publishes one SkipContestCountdown event, carrying a default-constructed
 * SkipContestCountdownModel serialized to JSON, to the contest session's secondary channel.
 */
package trivia.feature.contest.domain.local_contest_backend

import com.google.gson.Gson
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.core.app_session.OffsetContainer
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.SkipContestCountdownModel
import trivia.library.websocket_connection.model.SocketPublishPayload

class SkipContestCountdown(
    private val nonPersistentContestSession: NonPersistentContestSession,
    private val offsetContainer: OffsetContainer,
    private val realTimePublisher: RealTimePublisher,
    private val gson: Gson,
) {
    suspend fun publishSkipEvent() {
        val skipEvent = ContestChannelEvent.SkipContestCountdown
        val skipEventModel = SkipContestCountdownModel()
        // The payload is a one-element list pairing the event name with the model's JSON.
        val eventPayloads = listOf(
            SocketPublishPayload(
                skipEvent.name,
                gson.toJson(skipEventModel)
            )
        )
        // The channel is read from the session on every call, so whatever value it holds at that
        // moment is used.
        realTimePublisher.publish(nonPersistentContestSession.secondaryChannel, eventPayloads)
    }
}
