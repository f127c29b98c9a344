/*
 * After an optional half-second delay, removes any existing winner view from the root layout and
 * makes the winner screen visible.
 */
package trivia.flow.contest

import kotlinx.coroutines.delay

suspend fun ContestScreenHost.showWinnerScreen(withDelay: Boolean) {
        if (withDelay) delay(500L)
        winnerView?.let { view -> binding.root.removeView(view) }
        setWinnerScreenVisible(true)
    }
