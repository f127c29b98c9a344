package trivia.library.logger.screen_tracking

/**
 * Screen-view tracking, keyed only by a screen name string.
 */
interface OKScreenTracker {
    /**
     * Tracks a screen by its name.
     */
    fun trackScreen(name: String)
}
