/*
 * Marks the persistent session as having missed events and permanently fixes the player's state.
 * Whether that state is Eliminated or NotPlaying depends on whether any answers were recorded. It
 * then persists the change and logs it.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events

import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class ProcessEventMissed(
    private val persistentSession: PersistentContestSession,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider
) {
    suspend fun handleEventMissed() {
        withContext(dispatcherProvider.io()) {
            // This guard makes the handler act only once, until missedEvents is cleared elsewhere.
            if (persistentSession.missedEvents) {
                return@withContext
            }
            persistentSession.missedEvents = true
            // check is player played before
            val isPlayedBefore = persistentSession.qSelectedIndexes.isNotEmpty()
            // For example, one recorded selected index means the player is Eliminated, and an
            // empty list means NotPlaying.
            if (isPlayedBefore) {
                persistentSession.playerState = PlayerContestState.Eliminated
            } else {
                persistentSession.playerState = PlayerContestState.NotPlaying
            }
            // The state is marked permanent alongside the chosen value, and the listed keys are
            // persisted with the flag set to true.
            persistentSession.isPlayerStatePermanent = true
            persistentSession.persistStates(
                listOf(
                    "ps",
                    "ipsp",
                    "msdev"
                ),
                true
            )
            // The miss is reported twice: once as an exception, and once as a WARNING event that
            // records whether the player had played.
            logger.logException(error = Throwable("ably_missed_events"))
            logger.logEvent(
                "contest",
                mapOf(
                    "caller" to "ProcessEventMissed",
                    "data" to "isPlayedBefore: $isPlayedBefore"
                ),
                OkLogLevel.WARNING
            )
        }
    }
}
