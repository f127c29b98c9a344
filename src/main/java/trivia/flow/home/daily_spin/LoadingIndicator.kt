/*
 * Draws the spinner that stands in for a spin item image while Coil is still loading it, as an
 * extension callable from a loading slot.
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
internal fun SubcomposeAsyncImageScope.loadingIndicator(state: AsyncImagePainter.State.Loading) {
    // fillMaxSize(0.3F) takes 30% of the incoming max constraints, so a 200dp item gets a 60dp
    // spinner.
    CircularProgressIndicator(
            modifier = Modifier.fillMaxSize(0.3F),
            color = Color.Black.copy(alpha = 0.66f),
            strokeWidth = 3.dp,
    )
}
