/*
 * Turns a server timestamp plus a countdown in seconds into the local epoch millisecond at which
 * that countdown ends. The remaining time is measured against the offset-adjusted local clock and
 * logged at INFO under "contest".
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events.time

import trivia.library.core.app_session.OffsetContainer
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class GetCountdownExpiredLocalDate(
    private val offsetContainer: OffsetContainer,
    private val logger: OKLogger
) {

    fun getCountdownRemainingTime(serverTime: Long, duration: Long, localTime: Long = System.currentTimeMillis()): Long {
        val finalOffset = offsetContainer.offset
        // duration arrives in seconds and is scaled to milliseconds to match the timestamps.
        val countdown = (duration * 1000)
        val remaining = (serverTime + countdown) - (localTime + finalOffset)
        val data = mapOf(
            "caller" to "GetRemainingCountdown",
            "message" to "remaining: $remaining",
            "data" to "serverTime: $serverTime, duration: $duration, localTime: ${System.currentTimeMillis()}, finalOffset: ${offsetContainer.offset}"
        )

        logger.logEvent("contest", data, OkLogLevel.INFO)
        // Adding localTime back cancels it, so the result is serverTime + duration*1000 - offset;
        // e.g. serverTime 10000, duration 5, localTime 9500, offset 300 gives remaining 5200 and
        // returns 14700.
        return remaining + localTime
    }

}
