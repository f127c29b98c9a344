/*
 * Reports whether 3 seconds have passed since serverTime, measured on the local clock shifted by
 * the shared offset. It writes the verdict and its inputs to the contest log.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events.time

import trivia.library.core.app_session.OffsetContainer
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class IsCalculatingWinnersTimeUp(
    private val offsetContainer: OffsetContainer,
    private val logger: OKLogger
) {

    fun isCalculatingWinnersTimeUp(serverTime: Long, localTime: Long = System.currentTimeMillis()): Boolean {
        val finalOffset = offsetContainer.offset
        // True once localTime + offset reaches serverTime + 3000; e.g. serverTime 5000 with offset
        // 0 stays false until localTime is 8000.
        val isTimeUp = ((serverTime + 3000L) - (localTime + finalOffset)) <= 0
        val data = mapOf(
            "caller" to "IsCalculatingWinnersTimeUp",
            "message" to "isTimeUp: $isTimeUp",
            "data" to "serverTime: $serverTime, localTime: ${System.currentTimeMillis()}, finalOffset: ${offsetContainer.offset}"
        )

        logger.logEvent("contest", data, OkLogLevel.INFO)
        return isTimeUp
    }

}
