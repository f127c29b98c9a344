/*
 * Renders a spin item as its url image in a centered box, putting loadingIndicator in the loading
 * slot until the image arrives.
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

// Spin item showing the item's image, with a progress indicator while it loads
@Composable
internal fun spinItemBox(modifier: Modifier, item: SpinItemModel, size: Dp) {
    Box(modifier, contentAlignment = Alignment.Center) {
        // A null contentDescription leaves the image out of accessibility announcements, and Crop
        // fills the box by trimming edges rather than letterboxing.
        SubcomposeAsyncImage(
                model = item.url,
                contentDescription = null,
                loading = { loadingIndicator(it) },
                contentScale = ContentScale.Crop
        )
    }
}
