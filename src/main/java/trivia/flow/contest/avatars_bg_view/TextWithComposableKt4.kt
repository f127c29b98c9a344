/*
 * Builds a token map from text keys to composables and passes it to TextWithComposable, along with
 * a single-line text that uses every key.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

public object TextWithComposableKt4 {
  @Composable
  public fun content() {
    // Each key is the exact substring to look for in the text. One key is a single private-use
    // character, not a word.
    val tokens : Map<String, @Composable () -> Unit> = mapOf(
      "Point" to ComposableSingletonsTextWithComposableKt.lambda1,
      "Coin" to ComposableSingletonsTextWithComposableKt.lambda2,
      "\ue800" to ComposableSingletonsTextWithComposableKt.lambda3)
    // The text holds "Point", "Coin", the private-use character and a line break, while maxLines
    // is 1 and overflow is Ellipsis.
    TextWithComposable(text = "12.345 Point and 98Coin\n \ue800 kkjhkjhkljhkljhkjh", modifier = Modifier, style = TextStyle.Default.copy(color = Color.Unspecified, fontSize = 12.sp), overflow = TextOverflow.Ellipsis, maxLines = 1, tokens = tokens)
  }
}
