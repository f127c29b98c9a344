/*
 * Provides one composable lambda that draws a spin item's image from item.url with Coil, centred
 * in a Box that uses the caller's modifier. The image takes the given size and scales with
 * ContentScale.Fit. While it loads, a black spinner at 66% alpha, one third of that size, shows in
 * its place.
 */
package trivia.flow.home.daily_spin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import trivia.ui_adapter.home.model.SpinItemModel

internal object ComposableSingletonsDailySpinScreenKt {
  val `lambda#1`: @Composable (Modifier, SpinItemModel, Dp) -> Unit = { modifier: Modifier, item: SpinItemModel, size: Dp ->
    Box(
      modifier = modifier,
      contentAlignment = Alignment.Center
    ) {
      // Memory and disk caching are both off, so each built request loads the image from its
      // source rather than from Coil's caches; for a size of 90 dp the spinner is 30 dp.
      SubcomposeAsyncImage(
        model = ImageRequest.Builder(
          context = LocalContext.current
        ).data(
          data = item.url
        ).memoryCachePolicy(
          policy = CachePolicy.DISABLED
        ).diskCachePolicy(
          policy = CachePolicy.DISABLED
        ).build(),
        contentDescription = null,
        modifier = Modifier.size(size),
        loading = { CircularProgressIndicator(
        modifier = Modifier.size(size / 3f),
        color = Color.Black.copy(
          alpha = 0.66f
        ),
        strokeWidth = 2.dp
      ) },
        contentScale = ContentScale.Fit
      )
    }
  }
}
