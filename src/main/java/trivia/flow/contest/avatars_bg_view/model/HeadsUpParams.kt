/*
 * Carries a Dp top margin and four Float values in one immutable value.
 */
package trivia.flow.contest.avatars_bg_view.model

import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.Dp

@Stable
data class HeadsUpParams(
    val marginTop: Dp,
    val rotationY: Float,
    val scale: Float,
    val alpha: Float,
    val fadeOut: Float
)
