package trivia.flow.home.daily_spin

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Recomputes the remaining time from elapsed realtime, waking at most every [interval] ms.
private suspend fun CoroutineScope.countdownTickTask(
    state: MutableState<Long>,
    initialRemaining: Long,
    interval: Long,
) {
    // Elapsed realtime is monotonic and counts deep sleep, so wall-clock changes don't shift the countdown.
    val startTime = SystemClock.elapsedRealtime()
    while (isActive && state.value > 0L) {
        val elapsed = (SystemClock.elapsedRealtime() - startTime).coerceAtLeast(0L)
        state.value = (initialRemaining - elapsed).coerceAtLeast(0L)
        // Never sleeps past zero: with 400 ms left and a 1000 ms interval it waits 400 ms, then
        // sets 0 and exits.
        delay(interval.coerceAtMost(state.value))
    }
}
