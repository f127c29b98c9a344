/*
 * Draws one spin slot as a fixed square test image centred inside a Box. Its three parameters
 * match the slot lambda that SpinPreviewWaiting passes to SpinView.
 */
package trivia.flow.home.daily_spin

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import trivia.library.assets.R
import trivia.ui_adapter.home.model.SpinItemModel

internal object SpinItemPlaceholder {
    @Composable
    fun drawItemBox(
        modifier: Modifier,
        item: SpinItemModel,
        boxWidth: Dp,
    ) {
        // The caller's modifier sets the box's size and placement, and the image keeps its own
        // size centred within it.
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            // A null contentDescription makes accessibility services treat the image as
            // decorative.
            Image(
                painter = painterResource(R.drawable.test_square),
                contentDescription = null,
            )
        }
    }
}
