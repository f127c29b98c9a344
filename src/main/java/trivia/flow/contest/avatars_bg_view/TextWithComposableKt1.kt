/*
 * Shows the wisdom_point_color drawable as a composable whose size comes entirely from its caller.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import trivia.library.assets.R

public object TextWithComposableKt1 {
  @Composable
  public fun content() {
    // A null content description marks the image as decorative for accessibility services.
    Image(painter = painterResource(id = R.drawable.wisdom_point_color), contentDescription = null, modifier = Modifier.fillMaxSize())
  }
}
