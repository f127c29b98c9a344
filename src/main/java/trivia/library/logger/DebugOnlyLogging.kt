package trivia.library.logger

/**
 * Provides debug data that is meant to be used only in debug builds.
 */
interface DebugOnlyLogging {
    val debugData: Any?
}
