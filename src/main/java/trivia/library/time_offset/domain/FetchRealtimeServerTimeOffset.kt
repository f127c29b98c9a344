/*
 * Fetches server epoch time over the realtime connection on the IO dispatcher and turns it into a
 * local-to-server offset through CalculateTimeOffset. It logs the values and wraps the result in
 * an Outcome. Any throwable from the fetch is caught, so the offset calculation and the log still
 * run when the fetch fails.
 */
package trivia.library.time_offset.domain

import kotlinx.coroutines.withContext
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.RealTimeConnection

class FetchRealtimeServerTimeOffset(
    private val realTimeConnection: RealTimeConnection,
    private val logger: OKLogger,
    private val calculateTimeOffset: CalculateTimeOffset,
    private val dispatcherProvider: DispatcherProvider,
) {
    /**
     * Server epoch time is fetched from the [realTimeConnection];
     * if the fetch fails 0 is used and failure is indicated through the flag wasFetchSuccessful.
     *
     * @param requestSentAt to capture the time the API call was sent
     */
    suspend fun fetchOffset(
        requestSentAt: Long = System.currentTimeMillis(),
    ): Outcome<Long> {
        val ioDispatcher = dispatcherProvider.io()
        // On failure serverTime is 0, which computeOffset maps to an offset of 0, so the flag, not
        // the value, decides Success or Error below.
        val (serverTime, wasFetchSuccessful) = withContext(ioDispatcher) {
            try {
                Pair(realTimeConnection.fetchServerTime(), true)
            } catch (exception: Throwable) {
                Pair(0L, false)
            }
        }
        // responseAt defaults to the clock when this runs, after the IO switch returns. For
        // example, sent at 1000, now 1200 and server 5000 give 5000 - (130 + 1000) = 3870.
        val calculatedOffset =
            calculateTimeOffset.computeOffset(requestSentAt = requestSentAt, serverTime = serverTime)
        logger.logEventMessage(
            "server_offset",
            "calculatedOffset:$calculatedOffset-$wasFetchSuccessful, " +
                "serverTimeAbly: $serverTime; " +
                "requestSentAt: $requestSentAt, " +
                "responseAt: ${System.currentTimeMillis()} " +
                "| FetchServerTimeOffsetAbly",
            OkLogLevel.INFO
        )
        return if (wasFetchSuccessful) {
            Outcome.Success(calculatedOffset)
        } else {
            Outcome.Error(FailureType.Unknown(Throwable()))
        }
    }
}
