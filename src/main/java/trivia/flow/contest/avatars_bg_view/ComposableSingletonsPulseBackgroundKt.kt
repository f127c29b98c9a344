/*
 * Shows PulseBackground centered inside a fixed-size box with a solid background colour, so the
 * pulse can be seen over a known backdrop.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

public object ComposableSingletonsPulseBackgroundKt {
  public val lambda1: @Composable() () -> Unit = @Composable {
    val size : Dp = 156.dp

    // The box and the PulseBackground share one size, so the pulse fills the box exactly.
    Box(modifier = Modifier
      .size(size)
      .background(Color(0xFF512DA7)), contentAlignment = Alignment.Center) {
      PulseBackground(Modifier, size)
    }
  }
}
