/*
 * Paints one spin slot by wrapping a fixed square drawable in a box, centering it, and leaving all
 * sizing and layout to the modifier the caller supplies. The shared companion instance is the
 * entry point, called through the invoke operator.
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

internal class SquareImageSpinSlot {
    @Composable
    operator fun invoke(
        itemBoxModifier: Modifier,
        item: SpinItemModel,
        size: Dp
    ) {
        Box(
            modifier = itemBoxModifier,
            contentAlignment = Alignment.Center
        ) {
            // With no contentDescription, screen readers skip this image rather than reading a
            // label.
            Image(
                painter = painterResource(R.drawable.test_square),
                contentDescription = null
            )
        }
    }

    companion object {
        /**
         * Because the class keeps no state, every caller can share this single object.
         */
        val instance: SquareImageSpinSlot = SquareImageSpinSlot()
    }
}
