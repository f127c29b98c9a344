/*
 * Requests server time from a ServerTimeRepository and converts it into a local-to-server offset
 * through CalculateTimeOffset, logging the inputs on success. Repository errors are passed
 * straight through, so nothing is computed or logged for them.
 */
package trivia.library.time_offset.domain

import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class FetchRestServerTimeOffset(
    private val serverTimeRepository: ServerTimeRepository,
    private val logger: OKLogger,
    private val calculateTimeOffset: CalculateTimeOffset,
) {
    /**
     * Actual server time epoch value is from server
     *
     * @param requestSentAt to capture the time the API call was sent
     */
    suspend fun fetchOffset(
        requestSentAt: Long = System.currentTimeMillis(),
    ): Outcome<Long> {
        val timeOutcome = serverTimeRepository.fetchServerTime()
        return when (timeOutcome) {
            is Outcome.Error -> timeOutcome.asError()
            is Outcome.Success -> {
                // responseAt defaults to the clock when computeOffset runs, after the repository
                // call returns. A server time of 0 gives an offset of 0 yet still counts as
                // Success.
                val calculatedOffset = calculateTimeOffset.computeOffset(
                    requestSentAt = requestSentAt,
                    serverTime = timeOutcome.value
                )
                logger.logEventMessage(
                    "server_offset",
                    "calculatedOffset:$calculatedOffset, " +
                        "serverTime: ${timeOutcome.value}; " +
                        "requestSentAt: $requestSentAt, " +
                        "responseAt: ${System.currentTimeMillis()} " +
                        "| FetchServerTimeOffset",
                    OkLogLevel.INFO
                )
                Outcome.Success(calculatedOffset)
            }
        }
    }
}
