/*
 * Draws a semi-transparent white spinner that serves as the loading slot for spin item images.
 */
package trivia.flow.home.daily_spin

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

@Composable
internal fun SubcomposeAsyncImageScope.LoadingIndicatorContent(state: AsyncImagePainter.State.Loading) {
    // fillMaxSize(0.3f) takes 30% of the incoming maximum width and height, so a 100dp slot yields
    // a 30dp spinner.
    CircularProgressIndicator(
        modifier = androidx.compose.ui.Modifier.fillMaxSize(0.3f),
        color = Color.White.copy(alpha = 0.66f),
        strokeWidth = 3.dp
    )
}
