/*
 * Exposes a Compose state holding the milliseconds left until targetTime, updated by an Android
 * CountDownTimer every interval ms.
 */
package trivia.flow.home.daily_spin

import android.os.CountDownTimer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun rememberCountdownTimerState(
    targetTime: Long,
    interval: Long = 1000,
): MutableState<Long> {
    // A target already past yields a state fixed at 0 and starts no timer.
    if (targetTime <= System.currentTimeMillis()) {
        return remember { mutableStateOf(0L) }
    }

    val state = remember(targetTime) {
        mutableStateOf(targetTime - System.currentTimeMillis())
    }

    val countDownTimer = remember(targetTime) {
        // For example, a target 5000 ms ahead with the default interval ticks about every second
        // until onFinish sets 0.
        object : CountDownTimer(targetTime - System.currentTimeMillis(), interval) {
            override fun onTick(millisUntilFinished: Long) { state.value = millisUntilFinished }
            override fun onFinish() { state.value = 0L }
        }
    }

    // Keyed on targetTime, so a new target cancels the old timer before the new one starts.
    DisposableEffect(targetTime) {
        countDownTimer.start()
        onDispose { countDownTimer.cancel() }
    }

    return state
}
