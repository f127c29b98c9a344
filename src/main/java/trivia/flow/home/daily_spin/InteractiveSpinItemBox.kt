/*
 * Renders one spin item as its url image, centered in a box sized by the caller's modifier, with
 * loadingIndicator shown while Coil fetches it.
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

// Spin item used by the preview that changes state
@Composable
internal fun interactiveSpinItemBox(modifier: Modifier, item: SpinItemModel, size: Dp) {
    Box(modifier, contentAlignment = Alignment.Center) {
        // ContentScale.Crop scales the image to cover the box, keeping its aspect ratio and
        // trimming what overflows.
        SubcomposeAsyncImage(
                model = item.url,
                contentDescription = null,
                loading = { loadingIndicator(it) },
                contentScale = ContentScale.Crop
        )
    }
}
