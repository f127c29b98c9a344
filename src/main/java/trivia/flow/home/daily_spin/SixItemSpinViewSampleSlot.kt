/*
 * Renders a single slot for a spin view as a centered drawable inside a box that the caller's
 * modifier fully sizes and positions. Callers use the companion instance and invoke it directly,
 * passing the modifier, the item and a size.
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

internal class SixItemSpinViewSampleSlot {
    @Composable
    operator fun invoke(
        itemBoxModifier: Modifier,
        item: SpinItemModel,
        size: Dp
    ) {
        // Alignment.Center keeps the image in the middle whatever size the modifier gives the box.
        Box(
            modifier = itemBoxModifier,
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.drawable.test_square),
                contentDescription = null
            )
        }
    }

    companion object {
        /**
         * With no state in the class, one shared object is enough for all calls.
         */
        val instance: SixItemSpinViewSampleSlot = SixItemSpinViewSampleSlot()
    }
}
