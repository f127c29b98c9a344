/*
 * Draws the avatar background for AvatarsBgView in Compose by taking all the space offered and
 * passing the drawing on to renderColumns.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class AvatarsBgViewAvatarListContent(
    private val view: AvatarsBgView,
) {
    @Composable
    fun renderAvatarsBackground() {
        // The two fill modifiers stretch the box to the parent's full width and height.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            // Runs inside the BoxWithConstraints content, where the incoming size constraints can
            // be read.
            renderColumns(view)
        }
    }
}
