/*
 * Composes the six-item sample when the shared instance is invoked inside a composition; it
 * differs from the four-item sample only in its two extra items, and every slot shows the same
 * image because the slot renderer ignores the item and size.
 */
package trivia.flow.home.daily_spin

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import trivia.ui_adapter.home.model.SpinItemModel
import trivia.ui_adapter.home.model.SpinViewState

/**
 * Sample SpinView waiting to spin, with six items rendered by SixItemSpinViewSampleSlot.
 */
internal class SixItemSpinViewSample {
    @Composable
    operator fun invoke() {
      SpinView (
          modifier = Modifier,
          size = 400.dp,
          state = SpinViewState.WaitingForSpin,
          items = listOf (
              SpinItemModel (1L, 0L, 0L, 0L, 0L, null),
              SpinItemModel (1L, 1L, 0L, 0L, 0L, null),
              SpinItemModel (1L, 1L, 1L, 0L, 0L, null),
              SpinItemModel (1L, 1L, 1L, 0L, 1L, null),
              SpinItemModel (1L, 0L, 1L, 0L, 1L, null),
              SpinItemModel (1L, 0L, 1L, 0L, 1L, null),
          )
      ) { itemBoxModifier, item, size ->
          SixItemSpinViewSampleSlot.instance(itemBoxModifier, item, size)
      }
    }

    companion object {
        /**
         * One shared instance, so callers need not build their own.
         */
        val instance: SixItemSpinViewSample = SixItemSpinViewSample()
    }
}
