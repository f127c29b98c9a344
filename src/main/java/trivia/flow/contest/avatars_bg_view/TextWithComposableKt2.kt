/*
 * Shows the coin_colorful drawable, stretched by fillMaxSize to whatever bounds the caller gives
 * it.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import trivia.library.assets.R

public object TextWithComposableKt2 {
  @Composable
  public fun content() {
    // With contentDescription null, accessibility services skip this image as decorative.
    Image(painter = painterResource(id = R.drawable.coin_colorful), contentDescription = null, modifier = Modifier.fillMaxSize())
  }
}
