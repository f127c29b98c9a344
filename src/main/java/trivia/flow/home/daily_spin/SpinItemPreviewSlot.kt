/*
 * Adapts SpinView's per-item lambda to SpinItem for the spin previews, which call spinItemPreview
 * once for each slot.
 */
package trivia.flow.home.daily_spin

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import trivia.ui_adapter.home.model.SpinItemModel

internal object SpinItemPreviewSlot {
    /**
     * Passes the lambda's width on as SpinItem's size.
     */
    @Composable
    fun spinItemPreview(modifier: Modifier, item: SpinItemModel, width: Dp) {
        SpinItem(modifier, model = item, size = width)
    }
}
