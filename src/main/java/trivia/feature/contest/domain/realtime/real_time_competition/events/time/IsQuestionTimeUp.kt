/*
 * Reports whether a question lasting duration seconds from serverTime is over on the
 * offset-adjusted local clock. It writes no log entry.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events.time

import trivia.library.core.app_session.OffsetContainer
import trivia.library.logger.logging.OKLogger

class IsQuestionTimeUp(
    private val offsetContainer: OffsetContainer,
    private val logger: OKLogger
) {

    fun isQuestionTimeUp(serverTime: Long, duration: Int, localTime: Long = System.currentTimeMillis()): Boolean {
        // Zero or negative remaining time means the question is up.
        return ((serverTime + (duration * 1000)) - (localTime + offsetContainer.offset)) <= 0
    }

}
