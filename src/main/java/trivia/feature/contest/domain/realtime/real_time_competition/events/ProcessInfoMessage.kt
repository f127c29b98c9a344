/*
 * Builds a ContestEventResultInfoMessage from an info-message socket event on the IO dispatcher.
 * History replays and failed deserialization both give an empty message. A live message that
 * deserializes as InfoMessageModel passes its text in the first field. Every path fills the other
 * fields the same way: four nulls, an empty string, the session's current player state, and false.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events

import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.model.ContestEventResultInfoMessage
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.InfoMessageModel
import trivia.library.websocket_connection.model.SocketMessage

class ProcessInfoMessage(
    private val persSession: PersistentContestSession,
    private val deserializeModel: DeserializeEventModel,
    private val dispatcherProvider: DispatcherProvider,
) {

    suspend fun processMessage(
        response: SocketMessage,
        fromHistory: Boolean,
    ): ContestEventResultInfoMessage {
        return withContext(dispatcherProvider.io()) {
            // Replayed events are never deserialized, so the session's player state is the only
            // live data in the result.
            if (fromHistory) {
                return@withContext ContestEventResultInfoMessage(
                    "",
                    null,
                    null,
                    null,
                    null,
                    "",
                    persSession.playerState,
                    false,
                )
            }

            val channelEvent = ContestChannelEvent.InfoMessage.name
            val model =
                deserializeModel.deserialize(response, channelEvent, InfoMessageModel::class.java)

            // Only a non-null model supplies message text; a null result falls through to the
            // empty-message return below.
            model?.let {
                return@withContext ContestEventResultInfoMessage(
                    it.message,
                    null,
                    null,
                    null,
                    null,
                    "",
                    persSession.playerState,
                    false
                )
            }

            // Deserialization gave null, so the result matches the history case, and callers
            // always receive a non-null value.
            return@withContext ContestEventResultInfoMessage(
                "",
                null,
                null,
                null,
                null,
                "",
                persSession.playerState,
                false
            )
        }
    }
}
