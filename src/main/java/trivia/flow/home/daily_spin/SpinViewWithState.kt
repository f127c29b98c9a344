/*
 * Preview that keeps a SpinViewState in remembered Compose state, starting at WaitingForSpin, and
 * a one-shot effect moves it to Spinning after a delay. The private helpers only read and write
 * that MutableState, and SpinView receives the current value with interactiveSpinItemBox drawing
 * each item.
 */
package trivia.flow.home.daily_spin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import trivia.ui_adapter.home.model.SpinItemModel
import trivia.ui_adapter.home.model.SpinViewState

/**
 * Writing value schedules recomposition of every composition that read this state.
 */
private fun setSpinState(state: MutableState<SpinViewState>, spinViewState: SpinViewState) {
    state.value = spinViewState
}

private fun getSpinState(state: MutableState<SpinViewState>) = state.value

private fun updateSpinState(state: MutableState<SpinViewState>, spinViewState: SpinViewState) {
    setSpinState(state, spinViewState = spinViewState)
}

// Preview that switches from waiting to spinning after a delay
@Composable
internal fun spinViewWithState() {
    // remember keeps one MutableState across recompositions; without it each recomposition would
    // reset to WaitingForSpin.
    val state = remember { mutableStateOf<SpinViewState>(SpinViewState.WaitingForSpin) }
    // The constant key 1 starts the effect once on entering composition, and recompositions do not
    // restart it.
    LaunchedEffect(1) {
        // 5600 ms, so Spinning is set about 5.6 seconds after first composition.
        delay(5600)
        updateSpinState(state, SpinViewState.Spinning)
    }

    // Reading the state here, during composition, is what makes the switch to Spinning recompose
    // SpinView.
    SpinView(
        Modifier,
        400.dp,
        state = getSpinState(state),
        items = listOf(
            SpinItemModel(1, 0, 0, 0, 0, "https://i.insider.com/5b63180489c8a186588b469a?width=700"),
            SpinItemModel(1, 1, 0, 0, 0, "https://i.guim.co.uk/img/media/721058218ff40de6cc3b7af744731a0af94ffd6e/0_129_2399_1439/master/2399.jpg?width=1200&height=1200&quality=85&auto=format&fit=crop&s=5b028af84f3e760ee6d564f866d1db62"),
            SpinItemModel(1, 1, 1, 0, 0, "https://static01.nyt.com/images/2018/10/04/world/04china-fan-print/merlin_138010539_9e82ad05-5c8c-4bcc-a65e-9179541b9a6b-superJumbo.jpg"),
            SpinItemModel(1, 1, 1, 0, 1, "https://assets.vogue.com/photos/5b9a8e86c914c255f5bd9744/master/w_2560%2Cc_limit/00-story-fan-bingbing.jpg")
        ),
        Content = { modifier, item, size -> interactiveSpinItemBox(modifier, item, size) }
    )
}
