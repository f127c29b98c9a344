/*
 * Bundles seven Dp sizes into one immutable value compared field by field, passed as a single
 * argument.
 */
package trivia.flow.contest.avatars_bg_view.model

import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.Dp

@Stable
data class AvatarColumnParams(
    val height: Dp,
    val playerHeight: Dp,
    val playerWidth: Dp,
    val avatarSize: Dp,
    val space36: Dp,
    val space86: Dp,
    val space115: Dp,
)
