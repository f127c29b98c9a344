package trivia.library.ads

/**
 * Starts the ad SDK once; loads fail until the SDK reports its start as completed.
 */
interface TriviaAdsInitializer {
    val isInitialized: Boolean

    fun initialize()

    fun isInitCompleted(): Boolean = isInitialized
}
