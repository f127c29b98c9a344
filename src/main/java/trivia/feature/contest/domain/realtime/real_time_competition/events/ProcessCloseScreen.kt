/*
 * Handles a CloseContestScreen socket message on the IO dispatcher. For instant contests it first
 * evicts the in-memory contest entry for this schedule type and contest id. If the payload then
 * deserializes, it marks the player state permanent and records the message's timestamp,
 * re-serialized JSON and name in the persistent session. It then persists the listed keys. It
 * always returns a ContestEventResult whose fourth flag is true and which carries the session's
 * current player state.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events

import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.memory.InstantContestMemory
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.websocket_connection.dto.CloseContestScreenModel
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.model.SocketMessage

class ProcessCloseScreen @Inject constructor(
    private val persistentSession: PersistentContestSession,
    private val nonPersistentSession: NonPersistentContestSession,
    private val deserializeModel: DeserializeEventModel,
    private val gson: Gson,
    private val dispatcherProvider: DispatcherProvider
) {

    suspend fun process(
        e: SocketMessage?,
        fromHistory: Boolean,
    ) : ContestEventResult = withContext(dispatcherProvider.io()) {

        // Eviction comes before deserialization, so it happens even when the payload is missing or
        // unparsable.
        if (nonPersistentSession.scheduleType.isInstant())
            InstantContestMemory.evict(
                nonPersistentSession.scheduleType, nonPersistentSession.contestId
            )

        deserializeModel.deserialize(
            e, ContestChannelEvent.CloseContestScreen.name, CloseContestScreenModel::class.java
        )?.let {
            persistentSession.isPlayerStatePermanent = true
            // A null message falls back to 0 and an empty name, so these fields never hold null.
            persistentSession.lastMessageTimestamp = e?.timestamp ?: 0L
            persistentSession.lastMessage = gson.toJson(it)
            persistentSession.lastMessageName = e?.name ?: ""
            persistentSession.persistStates(
                listOf("lt", "lm", "lmn"),
                false
            )
        }


        // Built whether or not the payload parsed; playerState is read after the updates above.
        ContestEventResult(
            false, false, false, true,
            "",
            persistentSession.playerState,
            false
        )
    }
}
