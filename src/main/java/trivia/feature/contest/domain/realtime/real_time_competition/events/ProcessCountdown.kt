/*
 * Handles a countdown socket message on the IO dispatcher by deserializing it and saving it as the
 * session's last message. It turns the server time and duration into a local expiry that is passed
 * to the autopilot as OnCountdown, then persists the stored fields. The returned result carries
 * only the current player state.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events

import com.google.gson.Gson
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.model.AutoPilotEvent
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetCountdownExpiredLocalDate
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.CountdownModel
import trivia.library.websocket_connection.model.SocketMessage

class ProcessCountdown(
    private val persistentSession: PersistentContestSession,
    private val deserializeModel: DeserializeEventModel,
    private val dispatcherProvider: DispatcherProvider,
    private val gson: Gson,
    private val getRemainingCountdown: GetCountdownExpiredLocalDate,
    private val autoPilotStateManager: AutoPilotStateManager
) {
    suspend fun handleCountdown(
        message: SocketMessage,
        fromHistory: Boolean
    ): ContestEventResult {
        return withContext(dispatcherProvider.io()) {
            // An unparsable message returns a neutral result before anything is stored or sent to
            // the autopilot.
            val countdownModel = deserializeModel.deserialize(
                message = message,
                eventName = ContestChannelEvent.Countdown.name,
                classType = CountdownModel::class.java
            ) ?: return@withContext ContestEventResult(
                null, null, null, null, "", persistentSession.playerState, false
            )

            persistentSession.lastMessageTimestamp = message.timestamp
            persistentSession.lastMessage = gson.toJson(countdownModel)
            persistentSession.lastMessageName = message.name ?: ""
            // The model's serverTime and duration are converted by GetCountdownExpiredLocalDate
            // into a local expiry value, which becomes the payload of OnCountdown.
            val countdownExpiredLocal = getRemainingCountdown.getCountdownRemainingTime(
                serverTime = countdownModel.serverTime,
                duration = countdownModel.duration
            )
            autoPilotStateManager.handleEvent(
                AutoPilotEvent.OnCountdown(countdownExpiredLocal)
            )
            // The persist call comes after the autopilot is notified, and it writes the three
            // last-message fields assigned above in one step.
            persistentSession.persistStates(
                listOf("lt", "lm", "lmn"),
                false
            )
            // All flags stay null, so a countdown changes none of the result's state beyond the
            // current player state.
            ContestEventResult(
                null, null, null, null, "", persistentSession.playerState, false
            )
        }
    }
}
