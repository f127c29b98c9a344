/*
 * Composes a spin slot: a box laid out entirely by the caller's modifier, holding one fixed
 * drawable at its center. The class acts as a callable object, with invoke as its only entry
 * point, normally reached through the companion instance.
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

internal class ThreeItemSpinViewSampleSlot {
    @Composable
    operator fun invoke(
        itemBoxModifier: Modifier,
        item: SpinItemModel,
        size: Dp
    ) {
        // The caller's modifier decides the box's bounds, and Alignment.Center places the image in
        // the middle of them.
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
         * The class has no fields, so one shared object can back every call.
         */
        val instance: ThreeItemSpinViewSampleSlot = ThreeItemSpinViewSampleSlot()
    }
}
