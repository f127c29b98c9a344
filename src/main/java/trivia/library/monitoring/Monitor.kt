package trivia.library.monitoring

/**
 * Switches the performance-monitoring SDK's data collection on or off.
 */
interface Monitor {
    fun setCollectionEnabled(enable: Boolean)
}
