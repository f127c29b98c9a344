/*
 * Shows SpinView fixed in WaitingForSpin with two reward models. It has no state holder and no
 * effect, so the view state never changes and only one static frame is drawn.
 */
package trivia.flow.home.daily_spin

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import trivia.ui_adapter.home.model.SpinItemModel
import trivia.ui_adapter.home.model.SpinViewState

internal object SpinPreviewWaiting {
    @Composable
    private fun SpinPreviewWaiting() {
        val modifier = Modifier
        val rewards = listOf(
            SpinItemModel(1L, 0L, 0L, 0L, 0L, null),
            SpinItemModel(1L, 1L, 1L, 0L, 1L, null),
        )
        // Slots are drawn by SpinItemPlaceholder rather than the slot renderer used by the timed
        // sequences.
        SpinView(
            modifier,
            spinBoxWidth = 400.dp,
            viewState = SpinViewState.WaitingForSpin,
            rewards = rewards,
            event = { itemModifier, item, itemWidth ->
                SpinItemPlaceholder.drawItemBox(itemModifier, item, itemWidth)
            },
        )
    }
}
