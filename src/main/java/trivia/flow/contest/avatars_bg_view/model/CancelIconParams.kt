/*
 * Holds a line width, a Long duration and four corner Offsets as one immutable value.
 */
package trivia.flow.contest.avatars_bg_view.model

import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Offset

@Stable
data class CancelIconParams(
    val lineWidth: Float,
    val totalDuration: Long,
    val topLeft: Offset,
    val bottomRight: Offset,
    val topRight: Offset,
    val bottomLeft: Offset,
)
