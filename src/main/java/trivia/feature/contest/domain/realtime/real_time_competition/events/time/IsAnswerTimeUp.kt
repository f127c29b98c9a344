/*
 * Decides whether the 3-second answer window that starts at serverTime has closed on the
 * offset-adjusted local clock. It logs each decision at INFO.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events.time

import trivia.library.core.app_session.OffsetContainer
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class IsAnswerTimeUp(
    private val offsetContainer: OffsetContainer,
    private val logger: OKLogger
) {

    fun isAnswerTimeUp(serverTime: Long, localTime: Long = System.currentTimeMillis()): Boolean {
        val finalOffset = offsetContainer.offset
        // The comparison uses <= 0, so reaching the deadline exactly counts as up; e.g. serverTime
        // 1000, localTime 3700, offset 300 gives 4000 - 4000 = 0, which is true.
        val isTimeUp = ((serverTime + 3000L) - (localTime + finalOffset)) <= 0
        val data = mapOf(
            "caller" to "IsAnswerTimeout",
            "message" to "isTimeUp: $isTimeUp",
            "data" to "serverTime: $serverTime, localTime: ${System.currentTimeMillis()}, finalOffset: ${offsetContainer.offset}"
        )

        logger.logEvent("contest", data, OkLogLevel.INFO)
        return isTimeUp
    }

}
