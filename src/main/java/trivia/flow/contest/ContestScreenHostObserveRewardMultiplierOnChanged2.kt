/*
 * Waits five seconds, then finishes the screen only if canCloseScreen allows it.
 */
package trivia.flow.contest

import kotlinx.coroutines.delay
import trivia.flow.core.screen.finishScreen

suspend fun ContestScreenHost.observeRewardMultiplierOnChanged() {
    delay(5000L)
    if (canCloseScreen()) finishScreen()
}
