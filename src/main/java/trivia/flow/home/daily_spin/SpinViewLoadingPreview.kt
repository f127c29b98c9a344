/*
 * Previews SpinView in its Loading state with an empty item list, so the state is shown with no
 * item data, using SpinItemImageContent as the item lambda and a fixed 400.dp size.
 */
package trivia.flow.home.daily_spin

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import trivia.ui_adapter.home.model.SpinItemModel
import trivia.ui_adapter.home.model.SpinViewState

@Preview
@Composable
private fun SpinViewLoadingPreview() {
    SpinView(
        state = SpinViewState.Loading,
        items = listOf<SpinItemModel>(),
        modifier = Modifier,
        size = 400.dp
    ) { modifier, item, itemHeight ->
        SpinItemImageContent(modifier, item, itemHeight)
    }
}
