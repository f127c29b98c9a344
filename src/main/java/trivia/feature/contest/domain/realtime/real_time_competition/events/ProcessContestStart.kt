/*
 * Handles the contest-start message on the IO dispatcher by clearing all per-contest state and
 * then notifying the autopilot. It returns a reset result instead of the usual event result.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events

import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.model.AutoPilotEvent
import trivia.feature.contest.domain.model.ContestEventResultReset
import trivia.feature.contest.domain.session.ContestAchievements
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.websocket_connection.model.SocketMessage

class ProcessContestStart(
    private val persistentSession: PersistentContestSession,
    private val nonPersistentSession: NonPersistentContestSession,
    private val dispatcherProvider: DispatcherProvider,
    private val autoPilotStateManager: AutoPilotStateManager,
    private val contestAchievements: ContestAchievements
) {
    suspend fun handleContestStart(
        @Suppress("UNUSED_PARAMETER") message: SocketMessage,
        @Suppress("UNUSED_PARAMETER") fromHistory: Boolean
    ): ContestEventResultReset {
        return withContext(dispatcherProvider.io()) {
            // The persistent session, the non-persistent state and the achievements are all
            // cleared before OnContestStart is sent.
            persistentSession.resetSession()
            nonPersistentSession.resetState()
            contestAchievements.reset()
            autoPilotStateManager.handleEvent(AutoPilotEvent.OnContestStart)
            // Unlike the other handlers, the first three fields are false rather than null. The
            // player state is read after resetSession has run.
            ContestEventResultReset(
                false,
                false,
                false,
                null,
                "",
                persistentSession.playerState,
                false
            )
        }
    }
}
