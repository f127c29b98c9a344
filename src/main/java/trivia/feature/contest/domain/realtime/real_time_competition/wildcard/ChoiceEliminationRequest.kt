/*
 * Turns a choice-elimination request model into JSON with Gson. It sends that JSON as the only
 * payload, tagged with the RequestChoiceElimination event name.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.wildcard

import com.google.gson.Gson
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.dto.ChoiceEliminationRequestModel
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.model.SocketPublishPayload

/**
 * Publishes a Choice Elimination request on the contest's secondary channel.
 */
class ChoiceEliminationRequest(private val publisher: RealTimePublisher,
                               private val gson: Gson,
                               private val session: NonPersistentContestSession) {

    /**
     * The null third argument and the caller's timeout go to the publisher unchanged, and its
     * result is returned as is. UseChoiceEliminationWildcard casts that result to Boolean, so for
     * this call it must be a Boolean.
     */
    suspend fun publishRequest(requestModel: ChoiceEliminationRequestModel, timeoutMillis: Long) =
        publisher.publish(session.secondaryChannel,
                          listOf(
                              SocketPublishPayload(
                                  eventName = ContestChannelEvent.RequestChoiceElimination.name,
                                  data = gson.toJson(requestModel)
                              )
                          ),
                          null,
                          timeoutMillis)
}
