/*
 * Draws one spin slot: a box whose size, placement and decoration come from the caller's modifier,
 * with one fixed drawable centered inside. It is called like a function through invoke, usually
 * via the shared companion instance.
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

internal class FourItemSpinViewSampleSlot {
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
            // A null contentDescription marks the image as decorative, so accessibility services
            // announce nothing for it.
            Image(
                painter = painterResource(R.drawable.test_square),
                contentDescription = null
            )
        }
    }

    companion object {
        /**
         * The class holds no fields, so this one instance can serve every slot.
         */
        val instance: FourItemSpinViewSampleSlot = FourItemSpinViewSampleSlot()
    }
}
