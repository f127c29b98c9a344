/*
 * Waits 750 milliseconds, then opens the earnings screen in the earning container.
 */
package trivia.flow.home

import kotlinx.coroutines.delay

internal suspend fun HomeScreen.showEarningsAfterDelay() {
    delay(750L)
    openScreen(
        "earnings_screen",
        "earning_container"
    )
}
