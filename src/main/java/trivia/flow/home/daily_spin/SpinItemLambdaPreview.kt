package trivia.flow.home.daily_spin

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import trivia.ui_adapter.home.model.SpinItemModel

/**
 * Takes the same three arguments as the item lambda passed to SpinView and forwards them to
 * SpinItem.
 */
@Composable
@Preview
private fun SpinItemPreview(modifier: Modifier, item: SpinItemModel, itemHeight: Dp) {
    SpinItem(modifier = modifier, model = item, size = itemHeight)
}
