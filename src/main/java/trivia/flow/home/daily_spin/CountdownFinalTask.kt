package trivia.flow.home.daily_spin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Within the last second waits exactly until the target time; otherwise re-syncs with the clock after one second.
private suspend fun countdownFinalTask(state: MutableState<Long>, targetTime: Long) {
    if (state.value <= 1_000L) {
        if (state.value > 0L) {
            val remainingDelay = targetTime - System.currentTimeMillis()
            // delay returns at once for a non-positive value, so a passed target still ends at 0.
            delay(remainingDelay)
            state.value = 0L
        }
    } else {
        delay(1_000L)
        // Reading the clock after each wait keeps delay drift from building up.
        state.value = targetTime - System.currentTimeMillis()
    }
}
