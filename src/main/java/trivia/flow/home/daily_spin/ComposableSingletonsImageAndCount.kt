/*
 * Holds one composable lambda that draws ImageAndCount at 40 dp with a count of zero and the
 * vector_pass drawable from trivia.library.assets.
 */
package trivia.flow.home.daily_spin

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import trivia.library.assets.R

internal object ComposableSingletonsImageAndCountKt {
  val `lambda#1`: @Composable () -> Unit = {
    ImageAndCount(
      modifier = Modifier.size(40.dp),
      count = 0L,
      imageRes = R.drawable.vector_pass
    )
  }
}
