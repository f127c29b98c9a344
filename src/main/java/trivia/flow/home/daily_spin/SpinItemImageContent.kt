/*
 * Shows a spin item's image, fetched by Coil from item.url, in a centered box and draws a spinner
 * while it loads.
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
internal fun SpinItemImageContent(modifier: Modifier, item: SpinItemModel, itemHeight: Dp) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The loading slot receives the Loading state and draws LoadingIndicatorContent; Crop
        // fills the area without distortion and trims the excess edges.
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
