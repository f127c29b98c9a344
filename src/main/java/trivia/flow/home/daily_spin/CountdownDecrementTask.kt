package trivia.flow.home.daily_spin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Takes one second off the remaining time after waiting one second.
private suspend fun countdownDecrementTask(state: MutableState<Long>) {
    if (state.value > 0L) {
        delay(1_000L)
        // Runs a single step and doesn't clamp, so 500 ms left becomes -500.
        state.value -= 1_000L
    }
}
