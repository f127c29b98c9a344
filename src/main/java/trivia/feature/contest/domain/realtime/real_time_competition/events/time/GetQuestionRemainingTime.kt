/*
 * Gives the milliseconds left to answer a question, clamped to the range 0 to duration*1000.
 * Values above that range are logged as a warning.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events.time

import trivia.library.core.app_session.OffsetContainer
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class GetQuestionRemainingTime(
    private val offsetContainer: OffsetContainer,
    private val logger: OKLogger
) {

    fun getQuestionRemainingTime(serverTime: Long, duration: Int, localTime: Long = System.currentTimeMillis()): Long =
        ((serverTime + (duration * 1000)) - (localTime + offsetContainer.offset))
            .run {
                // Anything under 100 ms, including every negative result, is reported as 0, so
                // callers never receive a small or negative remainder.
                if (this < 100L) {
                    0L
                } else if (this > duration * 1000L) {
                    logger.logEvent("contest", mapOf(
                        "caller" to "GetQuestionRemainingTime",
                        "data" to "remainingTimeMs:$this, duration:${duration * 1000L}",
                        "message" to "remainingTimeMs is bigger than q duration"
                    ), OkLogLevel.WARNING)
                    return@run duration * 1000L
                } else this
            }

}
