/*
 * Previews SpinView in its WaitingForSpin state with five sample items that have no url, drawing
 * them through SpinItem rather than a Coil image loader.
 */
package trivia.flow.home.daily_spin

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlin.collections.listOf
import trivia.ui_adapter.home.model.SpinItemModel
import trivia.ui_adapter.home.model.SpinViewState

@Preview
@Composable
private fun SpinViewWaitingPreview() {
    // Each SpinItemModel differs in its Long arguments and passes null for the url. The lambda
    // maps itemHeight onto SpinItem's size parameter.
    SpinView(
        state = SpinViewState.WaitingForSpin,
        items = listOf(
            SpinItemModel(1L, 0L, 0L, 0L, 0L, null),
            SpinItemModel(1L, 1L, 0L, 0L, 0L, null),
            SpinItemModel(1L, 1L, 1L, 0L, 0L, null),
            SpinItemModel(1L, 1L, 1L, 0L, 1L, null),
            SpinItemModel(1L, 0L, 1L, 0L, 1L, null)
        ),
        modifier = Modifier,
        size = 400.dp
    ) { modifier, item, itemHeight ->
        SpinItem(modifier = modifier, model = item, size = itemHeight)
    }
}
