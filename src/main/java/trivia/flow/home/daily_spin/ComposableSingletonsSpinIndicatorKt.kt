/*
 * Defines two SpinIndicator previews, each at 40 dp width with a 40 dp size argument. One stays on
 * WaitingForSpin. The other keeps the view state in remembered Compose state and advances it from
 * a coroutine, so the indicator recomposes at each change.
 */
package trivia.flow.home.daily_spin

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import kotlinx.coroutines.delay
import trivia.feature.home.domain.model.DailySpinReward
import trivia.ui_adapter.home.model.SpinViewState

val spinIndicatorWaitingPreview: @Composable () -> Unit = {
    val modifier = Modifier.width(40.dp)
    SpinIndicator(modifier, 40.dp, SpinViewState.WaitingForSpin)
}

val spinIndicatorAnimatedPreview: @Composable () -> Unit = {
    var state by remember { mutableStateOf<SpinViewState>(SpinViewState.WaitingForSpin) }

    // Steps through waiting, spinning and a successful result
    LaunchedEffect(1) {
        delay(2600L)
        state = SpinViewState.Spinning
        delay(2650L)
        // The last argument is the current time plus 7,200,000 ms, which is two hours later.
        state = SpinViewState.SpinSuccess(
            2,
            "message",
            DailySpinReward(0L, 0L, 0L, 0L, BigDecimal.ZERO),
            System.currentTimeMillis() + 7200000,
        )
    }
    val modifier = Modifier.width(40.dp)
    SpinIndicator(
        modifier,
        40.dp,
        state,
    )
}
