/*
 * Computes the local epoch millisecond at which the countdown before the next question runs out,
 * from a server timestamp and a duration in seconds. It records the intermediate remaining value
 * in an INFO log entry.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events.time

import trivia.library.core.app_session.OffsetContainer
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class GetNextQCountdownExpireLocalDate(
    private val offsetContainer: OffsetContainer,
    private val logger: OKLogger
) {

    fun getNextQCountdownRemainingTime(serverTime: Long, duration: Long, localTime: Long = System.currentTimeMillis()): Long {
        val finalOffset = offsetContainer.offset
        val countdown = (duration * 1000)
        // The offset is added to localTime so that both sides of the subtraction sit on the same
        // clock as serverTime.
        val remaining = (serverTime + countdown) - (localTime + finalOffset)
        val data = mapOf(
            "caller" to "GetNextQCountdownExpiredLocalDate",
            "message" to "remaining: $remaining",
            "data" to "serverTime: $serverTime, duration: $duration, localTime: ${System.currentTimeMillis()}, finalOffset: ${offsetContainer.offset}"
        )

        logger.logEvent("contest", data, OkLogLevel.INFO)
        // Returns an absolute local time, not a span; e.g. serverTime 0, duration 3, offset -200
        // returns 3200 whatever localTime is.
        return remaining + localTime
    }
}
