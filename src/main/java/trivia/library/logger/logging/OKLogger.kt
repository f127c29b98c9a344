package trivia.library.logger.logging

/**
 * Logging contract: exceptions with optional extra parameters, and events carrying an OkLogLevel,
 * with parameters as a map or as one preformatted string.
 */
interface OKLogger {
    /**
     * Flags whether the calling process is the main one.
     */
    fun setMainProcess(isMainProcess: Boolean)

    /**
     * Sets client data for unique identification of events.
     */
    fun setUserProfile(
        profileId: String,
        username: String,
    )

    /**
     * Logs an exception, optionally with additional parameters.
     *
     * Sample usage:
     *
     * try {
     *     // your code
     *     ...
     *
     * } catch (ex:Throwable) {
     *     OKLogger.logException(ex)
     * }
     */
    fun logException(
        error: Throwable,
        parameters: Map<String, Any>? = null,
    )

    /**
     * Logs an event with parameters.
     * @param logLevel: Define what level of log should be logged.
     */
    fun logEvent(
        event: String,
        parameters: Map<String, Any?>?,
        logLevel: OkLogLevel,
    )

    /**
     * Logs an event with parameters given as a message.
     * @param logLevel: Define what level of log should be logged.
     */
    fun logEventMessage(
        event: String,
        parameters: String,
        logLevel: OkLogLevel,
    )
}
