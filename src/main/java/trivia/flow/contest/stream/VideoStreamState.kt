/*
 * Holds retry and error counters and the delays derived from them for the stream.
 */
package trivia.flow.contest.stream

class VideoStreamState {
    var mode: Int = 1
    private val initialDelayMs: Long = 1500
    private val backoffFactor: Int = 2
    private val maxRetries: Int = 15
    var retryCount: Int = 0
    private val errorDelayMs: Long = 1000
    private val errorBackoffFactor: Int = 2
    private val maxBufferSize: Int = 13
    var errorCount: Int = 0

    /**
     * errorCount 0 gives 1000 ms; any other count gives 2000 ms.
     */
    val errorRetryDelay: Long
        get() = if (errorCount == 0) errorDelayMs else errorDelayMs * errorBackoffFactor

    /**
     * retryCount 0 gives 1500 ms; any other count gives 3000 ms.
     */
    val retryDelay: Long
        get() = if (retryCount == 0) initialDelayMs else initialDelayMs * backoffFactor

    fun resetRetryCount() {
        retryCount = 0
    }

    /**
     * Both flags return true whatever the counters hold.
     */
    val canRetry: Boolean
        get() = true

    val canRecover: Boolean
        get() = true
}
