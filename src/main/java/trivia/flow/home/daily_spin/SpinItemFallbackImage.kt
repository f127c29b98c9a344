/*
 * Loads a spin item's image from its url with Coil inside a centered box that takes the caller's
 * modifier, and shows LoadingIndicatorContent until the image arrives.
 */
package trivia.flow.home.daily_spin

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import coil.compose.SubcomposeAsyncImage
import trivia.ui_adapter.home.model.SpinItemModel

@Composable
internal fun SpinItemFallbackImage(modifier: Modifier, item: SpinItemModel, itemHeight: Dp) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Crop scales the image to cover its bounds, keeping aspect ratio and clipping overflow; a
        // null description marks it as decorative.
        SubcomposeAsyncImage(
            model = item.url,
            loading = {
                LoadingIndicatorContent(it)
            },
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
    }

}
