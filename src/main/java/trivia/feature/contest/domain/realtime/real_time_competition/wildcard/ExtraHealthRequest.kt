/*
 * Sends an extra-life request to the session's secondary channel. The model is serialized with
 * Gson and goes as one payload named after the RequestExtraHealth event. It works the same way as
 * ChoiceEliminationRequest; only the model type and the event name differ.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.wildcard

import com.google.gson.Gson
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.ExtraLifeRequestModel
import trivia.library.websocket_connection.model.SocketPublishPayload

class ExtraHealthRequest(private val publisher: RealTimePublisher,
                         private val gson: Gson,
                         private val session: NonPersistentContestSession) {

    /**
     * Returns the publisher's result unchanged and passes the caller's timeout straight through,
     * with null as the third argument.
     */
    suspend fun publishRequest(requestModel: ExtraLifeRequestModel, timeoutMillis: Long) =
        publisher.publish(session.secondaryChannel,
                          listOf(
                              SocketPublishPayload(
                                  eventName = ContestChannelEvent.RequestExtraHealth.name,
                                  data = gson.toJson(requestModel)
                              )
                          ),
                          null,
                          timeoutMillis)
}
