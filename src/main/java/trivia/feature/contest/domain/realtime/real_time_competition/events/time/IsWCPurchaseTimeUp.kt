/*
 * Determines whether the fixed purchase window after serverTime has run out on the offset-adjusted
 * local clock. Every result is logged with its inputs.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.events.time

import trivia.library.core.app_session.OffsetContainer
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class IsWCPurchaseTimeUp(
    private val offsetContainer: OffsetContainer,
    private val logger: OKLogger
) {

    companion object {
        /**
         * Window length in milliseconds, measured from serverTime.
         */
        private const val WC_PURCHASE_TIME = 2000L
    }

    fun isWCPurchaseTimeUp(serverTime: Long, localTime: Long = System.currentTimeMillis()): Boolean {
        val finalOffset = offsetContainer.offset
        // The check is true from serverTime + 2000 onward; e.g. serverTime 4000, localTime 5800,
        // offset 200 gives 6000 - 6000 = 0, which is true.
        val isTimeUp = ((serverTime + WC_PURCHASE_TIME) - (localTime + finalOffset)) <= 0
        val data = mapOf(
            "caller" to "IsWCPurchaseTimeout",
            "message" to "isTimeUp: $isTimeUp",
            "data" to "serverTime: $serverTime, localTime: ${System.currentTimeMillis()}, finalOffset: ${offsetContainer.offset}"
        )

        logger.logEvent("contest", data, OkLogLevel.INFO)
        return isTimeUp
    }

}
