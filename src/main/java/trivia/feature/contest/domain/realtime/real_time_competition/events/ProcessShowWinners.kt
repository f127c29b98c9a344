/*
 * Handles the winner-list socket event, running on the default dispatcher. It first tells the
 * autopilot and clears instant-contest memory, then decodes ShowWinnerListModel. A decoded model
 * marks the contest finished and fills both sessions with the winners, the award and the last
 * message details. If the player was still playing, it also records the stage and achievements. It
 * then persists selected states and returns a result whose second flag shows the winners only
 * while IsShowWinnersTimeUp says the server time is inside the window.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events

import com.google.gson.Gson
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.memory.InstantContestMemory
import trivia.feature.contest.domain.model.AutoPilotEvent
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsShowWinnersTimeUp
import trivia.feature.contest.domain.session.ContestAchievements
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.ShowWinnerListModel
import trivia.library.websocket_connection.model.SocketMessage

class ProcessShowWinners(
    private val persSession: PersistentContestSession,
    private val nonPersSession: NonPersistentContestSession,
    private val deserializeModel: DeserializeEventModel,
    private val dispatcherProvider: DispatcherProvider,
    private val gson: Gson,
    private val isShowWinnersTimeUp: IsShowWinnersTimeUp,
    private val autoPilotStateManager: AutoPilotStateManager,
    private val contestAchievements: ContestAchievements
) {
    suspend operator fun invoke(
        socketMessage: SocketMessage,
        fromHistory: Boolean
    ): ContestEventResult = withContext(dispatcherProvider.default()) {
        // This runs before decoding, so the autopilot gets OnShowWinners even when the payload
        // fails to decode.
        autoPilotStateManager.handleEvent(event = AutoPilotEvent.OnShowWinners)

        // Instant contests are evicted from memory here, also before decoding, so a bad payload
        // still clears them.
        if (nonPersSession.scheduleType.isInstant())
            InstantContestMemory.evict(nonPersSession.scheduleType, nonPersSession.contestId)

        val entity = deserializeModel.deserialize(
            socketMessage,
            ContestChannelEvent.ShowWinnerList.name,
            ShowWinnerListModel::class.java
        )

        // If decoding fails, nothing in either session is changed, and the result carries false
        // for its first two positional flags.
        entity ?: return@withContext ContestEventResult(
            false,
            false,
            playerContestState = persSession.playerState
        )
        nonPersSession.contestFinished = true
        persSession.contestFinishedModel = entity
        persSession.lastMessageTimestamp = socketMessage.timestamp
        // The stored lastMessage is the decoded entity turned back into JSON, not the raw socket
        // text.
        persSession.lastMessage = gson.toJson(entity)
        persSession.lastMessageName = socketMessage.name.orEmpty()
        // Champion means the player was still Playing when the winners arrived; an eliminated
        // player, for example, gets false.
        persSession.champion = persSession.playerState == PlayerContestState.Playing
        nonPersSession.winnersList = entity.winners
        nonPersSession.winnerCount = entity.winnerCount
        nonPersSession.award = entity.winAward

        if (persSession.champion) {
            // The guard avoids reading index -1 on an empty list, where size 0 minus 1 gives -1;
            // the stage is taken from the last player entry.
            if (nonPersSession.players.isNotEmpty())
                persSession.stageOrder =
                    nonPersSession.players[nonPersSession.players.size - 1].stage
            entity.winAward?.also { award ->
                // Award achieved
                if (award.winning == true) {
                    // This runs only when winning is explicitly true; null or false records no
                    // win.
                    contestAchievements.initWinningContest()
                }
            }
            // Earnings are recorded whenever they are non-null, whether or not winning is true.
            entity.winAward?.earning?.also { contestAchievements.setTotalCoinsEarned(it) }
        }

        // Only the listed state keys are written out here.
        persSession.persistStates(
            listOf("cfm", "aic", "lt", "lm", "lmn", "mls"),
            false
        )

        // The second flag is true while the winners window is open and null once it has passed;
        // the first and third flags are always false.
        return@withContext ContestEventResult(
            false,
            if (!isShowWinnersTimeUp.isShowWinnersTimeUp(entity.serverTime)) true else null,
            false,
            playerContestState = persSession.playerState
        )
    }
}
