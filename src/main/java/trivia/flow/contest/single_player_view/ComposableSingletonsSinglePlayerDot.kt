package trivia.flow.contest.single_player_view

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

// Sample dot drawn in a theme color
internal object ComposableSingletonsSinglePlayerDot {
  /**
   * Reads the color during composition, so it follows whichever MaterialTheme encloses it.
   */
  val dotLambda1: @Composable () -> Unit = {
    SinglePlayerDot(
      color = MaterialTheme.colors.primary
    )
  }
}
