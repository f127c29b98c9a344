/*
 * Shows coin_colorful as an image filling the space its caller provides.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import trivia.library.assets.R

public object TextWithComposableKt7 {
  @Composable
  public fun content() {
    // A null content description tells accessibility services this image carries no meaning of its
    // own.
    Image(painter = painterResource(id = R.drawable.coin_colorful), contentDescription = null, modifier = Modifier.fillMaxSize())
  }
}
