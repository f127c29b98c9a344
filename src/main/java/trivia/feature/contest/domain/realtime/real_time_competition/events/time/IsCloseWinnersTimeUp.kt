/*
 * Checks whether the 1-second window after serverTime has elapsed on the offset-corrected local
 * clock. It logs the inputs and the result at INFO.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events.time

import trivia.library.core.app_session.OffsetContainer
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class IsCloseWinnersTimeUp(
    private val offsetContainer: OffsetContainer,
    private val logger: OKLogger
) {

    fun isCloseWinnersTimeUp(serverTime: Long, localTime: Long = System.currentTimeMillis()): Boolean {
        val finalOffset = offsetContainer.offset
        // This uses the shortest fixed window of these checks; e.g. serverTime 2000, offset 500
        // turns true at localTime 2500.
        val isTimeUp = ((serverTime + 1000L) - (localTime + finalOffset)) <= 0
        val data = mapOf(
            "caller" to "IsCloseWinnersTimeout",
            "message" to "isTimeUp: $isTimeUp",
            "data" to "serverTime: $serverTime, localTime: ${System.currentTimeMillis()}, finalOffset: ${offsetContainer.offset}"
        )

        logger.logEvent("contest", data, OkLogLevel.INFO)
        return isTimeUp
    }

}
