package trivia.library.time_offset.domain

/**
 * Calculates the offset to convert local time to approximate server time.
 */
class CalculateTimeOffset {
    /**
     * Returns server_time - (request_sent_at + 0.65 * roundTripTime)
     */
    fun computeOffset(
        requestSentAt: Long,
        serverTime: Long,
        responseAt: Long = System.currentTimeMillis(),
    ): Long {
        // A zero server time is read as "no server time", and the offset is 0.
        if (serverTime == 0L) {
            return 0
        }
        val roundTripTime = responseAt - requestSentAt
        // Example: sent at 1000, response at 1200 and server time 5000 give a round trip of 200;
        // 130 of it is added, so the offset is 3870.
        return serverTime - ((0.65 * roundTripTime).toInt() + requestSentAt)
    }
}
