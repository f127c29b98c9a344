/*
 * Draws a spinner for a Coil SubcomposeAsyncImage loading slot, with the same size, color and
 * stroke as loadingIndicator.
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
internal fun SubcomposeAsyncImageScope.loadingIndicatorOverlay(state: AsyncImagePainter.State.Loading) {
    // Black at 0.66f alpha draws the ring partly transparent; the 3.dp stroke stays fixed whatever
    // size the 30% fill gives.
    CircularProgressIndicator(
            modifier = Modifier.fillMaxSize(0.3F),
            color = Color.Black.copy(alpha = 0.66f),
            strokeWidth = 3.dp,
    )
}
