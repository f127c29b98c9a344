/*
 * Marks the player as unanswered for a question. It logs the key, sets the player state to
 * Unanswered, flags that state as permanent, adds the key to the unanswered questions, then
 * persists those three values in one call.
 */
package trivia.feature.contest.domain.realtime.real_time_competition

import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class SetPlayerStateUnanswered(
    private val persSession: PersistentContestSession,
    private val logger: OKLogger
) {

    suspend fun markUnanswered(questionKey: String) {
        // Logger
        logger.logEvent(
            "contest",
            mapOf(
                "caller" to "SetPlayerStateUnanswered",
                "data" to "questionKey: $questionKey"
            ),
            OkLogLevel.INFO
        )
        // Set state
        persSession.playerState = PlayerContestState.Unanswered
        persSession.isPlayerStatePermanent = true

        // The key is added before persisting so that the saved unanswered questions include it.
        persSession.unansweredQuestions.add(questionKey)
        // Persist
        persSession.persistStates(
            listOf("ps", "ipsp", "uaq"),
            true
        )
    }
}
