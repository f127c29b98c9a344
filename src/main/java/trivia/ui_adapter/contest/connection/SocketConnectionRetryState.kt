/*
 * Tracks reconnection attempts and failures with a stepped backoff delay. canRetry() holds until
 * it is cancelled, reaches maxRetryCount retries (default 20) or records 3 failures, and reset()
 * restores the start.
 */
package trivia.ui_adapter.contest.connection

class SocketConnectionRetryState(
    val maxRetryCount: Int = 20,
) {
    var retryCount = 0
    var failureCount = 0
    var cancelled = false

    val baseDelayMillis = 1500L
    private var backoffMultiplier = 1
    val maxFailures = 3

    fun canRetry(): Boolean {
        return !cancelled && retryCount < maxRetryCount && failureCount < maxFailures
    }

    val currentDelayMillis get() = baseDelayMillis * backoffMultiplier
    val doubledDelayMillis get() = baseDelayMillis * backoffMultiplier * 2

    fun recordRetry() {
        retryCount++
        if (retryCount % 5 == 0) {
            backoffMultiplier++
        }
    }

    fun recordFailure() {
        failureCount++
    }

    fun reset() {
        cancelled = false
        retryCount = 0
        failureCount = 0
        backoffMultiplier = 1
    }
}
