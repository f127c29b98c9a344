/*
 * Preview that gives SpinView one item in the WaitingForSpin state, drawn through spinItemBox with
 * a null url.
 */
package trivia.flow.home.daily_spin

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import trivia.ui_adapter.home.model.SpinItemModel
import trivia.ui_adapter.home.model.SpinViewState

// Preview with a single item without an image
@Composable
internal fun spinViewPreviewSingle() {
    // Modifier and 400.dp go in by position; Content forwards SpinView's modifier, item and size
    // unchanged to spinItemBox.
    SpinView(
        Modifier,
        400.dp,
        state = SpinViewState.WaitingForSpin,
        items = listOf(SpinItemModel(1, 1, 1, 1, 1, null)),
        Content = { modifier, item, size -> spinItemBox(modifier, item, size) }
    )
}
