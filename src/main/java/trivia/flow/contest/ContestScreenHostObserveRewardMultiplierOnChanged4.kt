/*
 * After five seconds, hides the multiplier and then finishes the screen if canCloseScreen allows
 * it.
 */
package trivia.flow.contest

import kotlinx.coroutines.delay
import trivia.flow.core.screen.finishScreen

suspend fun ContestScreenHost.hideMultiplierAndCloseAfterDelay() {

    delay(5000L)
    // The multiplier is hidden even when the screen stays open.
    setMultiplierVisible(false)
    if (canCloseScreen()) finishScreen()

}
