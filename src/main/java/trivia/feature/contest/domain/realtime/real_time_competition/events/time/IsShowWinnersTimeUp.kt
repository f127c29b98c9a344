/*
 * Tells whether the 5-second window after serverTime has ended once the local clock is shifted by
 * the offset. Each call logs the outcome at INFO.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events.time

import trivia.library.core.app_session.OffsetContainer
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class IsShowWinnersTimeUp(
    private val offsetContainer: OffsetContainer,
    private val logger: OKLogger
) {

    fun isShowWinnersTimeUp(serverTime: Long, localTime: Long = System.currentTimeMillis()): Boolean {
        val finalOffset = offsetContainer.offset
        // The check flips to true when localTime + offset reaches serverTime + 5000; e.g.
        // serverTime 1000, offset -1000 needs localTime 7000.
        val isTimeUp = ((serverTime + 5000L) - (localTime + finalOffset)) <= 0
        val data = mapOf(
            "caller" to "IsShowWinnersTimeout",
            "message" to "isTimeUp: $isTimeUp",
            "data" to "serverTime: $serverTime, localTime: ${System.currentTimeMillis()}, finalOffset: ${offsetContainer.offset}"
        )

        logger.logEvent("contest", data, OkLogLevel.INFO)
        return isTimeUp
    }

}
