/*
 * Handles a close-winner-list socket message on the IO dispatcher. It first tells the autopilot to
 * hide winners and, for instant schedules, evicts the contest from InstantContestMemory, and only
 * then deserializes the payload. A successful parse marks winners as closed in the non-persistent
 * session and stores the message as the last one in the persistent session. The result's player
 * state is read from the persistent session at the end.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events

import com.google.gson.Gson
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.memory.InstantContestMemory
import trivia.feature.contest.domain.model.AutoPilotEvent
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsCloseWinnersTimeUp
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.websocket_connection.dto.CloseWinnerListModel
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.model.SocketMessage

class ProcessCloseWinners(
    private val persistentSession: PersistentContestSession,
    private val nonPersistentSession: NonPersistentContestSession,
    private val deserializeModel: DeserializeEventModel,
    private val dispatcherProvider: DispatcherProvider,
    private val gson: Gson,
    private val isCloseWinnersTimeUp: IsCloseWinnersTimeUp,
    private val autoPilotStateManager: AutoPilotStateManager,
) {
    suspend fun handleCloseWinners(
        message: SocketMessage,
        fromHistory: Boolean
    ): ContestEventResult {
        return withContext(dispatcherProvider.io()) {
            // This runs before deserialization, so the autopilot is told to hide winners even when
            // the message cannot be parsed.
            autoPilotStateManager.handleEvent(AutoPilotEvent.OnHideWinners)

            // The eviction also happens before parsing, so an instant contest leaves memory even
            // on a malformed close-winners message.
            if (nonPersistentSession.scheduleType.isInstant()) {
                // remove the contest from the instant contest memory
                InstantContestMemory.evict(
                    scheduleType = nonPersistentSession.scheduleType,
                    instantContestKey = nonPersistentSession.contestId
                )
            }

            // A null parse returns early with a neutral result, leaving isWinnersClosed and the
            // last-message fields unchanged.
            val closeWinnersModel = deserializeModel
                .deserialize(
                    message = message,
                    eventName = ContestChannelEvent.CloseWinnerList.name,
                    classType = CloseWinnerListModel::class.java
                )
                ?:
                return@withContext ContestEventResult(
                    null, null, null, null, "", persistentSession.playerState, false
                )

            nonPersistentSession.isWinnersClosed = true

            persistentSession.lastMessageTimestamp = message.timestamp
            persistentSession.lastMessage = gson.toJson(closeWinnersModel)
            // A message without a name is stored as an empty string.
            persistentSession.lastMessageName = message.name ?: ""
            persistentSession.persistStates(
                listOf("lt", "lm", "lmn"),
                false
            )

            // The second field is false while isCloseWinnersTimeUp reports that the period tied to
            // the model's serverTime has not ended, and null once it has. Every other field is
            // null, empty or false.
            ContestEventResult(
                null,
                if (!isCloseWinnersTimeUp.isCloseWinnersTimeUp(closeWinnersModel.serverTime)) false else null,
                null,
                null,
                "",
                persistentSession.playerState,
                false
            )
        }
    }
}
