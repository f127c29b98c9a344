/*
 * Because invoke is an operator, callers compose the sample by calling the shared instance like a
 * function, from inside a composition.
 */
package trivia.flow.home.daily_spin

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import trivia.ui_adapter.home.model.SpinItemModel
import trivia.ui_adapter.home.model.SpinViewState

/**
 * Sample SpinView in the waiting state with four items, each slot drawn by
 * FourItemSpinViewSampleSlot.
 */
internal class FourItemSpinViewSample {
    @Composable
    operator fun invoke() {
      // Each slot's box modifier, item and size go to the slot renderer, which uses only the
      // modifier, so the items' values never change what is drawn.
      SpinView (
          modifier = Modifier,
          size = 400.dp,
          state = SpinViewState.WaitingForSpin,
          items = listOf (
              SpinItemModel (1L, 0L, 0L, 0L, 0L, null),
              SpinItemModel (1L, 1L, 0L, 0L, 0L, null),
              SpinItemModel (1L, 1L, 1L, 0L, 0L, null),
              SpinItemModel (1L, 1L, 1L, 0L, 1L, null),
          )
      ) { itemBoxModifier, item, size ->
          FourItemSpinViewSampleSlot.instance(itemBoxModifier, item, size)
      }
    }

    companion object {
        val instance: FourItemSpinViewSample = FourItemSpinViewSample()
    }
}
