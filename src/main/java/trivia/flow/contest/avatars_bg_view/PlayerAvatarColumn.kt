/*
 * Lays out one vertical column of up to two player avatars, with spacing derived from a height and
 * a scale factor. createAvatarColumnParams turns one height into the avatar and spacer sizes, and
 * PlayerAvatarColumn places two PlayerAvatar calls using them, offsetting each column by its index
 * parity and passing the played-state and click callbacks to each avatar.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import trivia.flow.contest.avatars_bg_view.model.AvatarColumnParams
import trivia.flow.contest.avatars_bg_view.model.CancelIconParams
import trivia.flow.core.compose.TriviaTheme
import trivia.ui_adapter.contest.model.PlayerAvatarModel

@Composable
fun PlayerAvatarColumn(
    modifier: Modifier,
    index: Int,
    avatarParams: AvatarColumnParams,
    cancelIconParams: CancelIconParams,
    player1: PlayerAvatarModel,
    player2: PlayerAvatarModel?,
    getPlayed: (String) -> Boolean,
    setPlayed: (String, Boolean, Long) -> Unit,
    onClick: (PlayerAvatarModel) -> Unit,
    scale: Float = 1.0f
) {
    // Even and odd columns get different top spacers, so neighbouring columns sit at staggered
    // heights.
    val indexIsEven = remember(index) { index % 2 == 0 }
    // Spacing shrinks as the avatars grow past their normal scale
    val scaleDp = remember(scale) { 1.0f - (scale - 1.0f) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The spacer factor is 2 minus scale, so scale 1.2 gives 0.8 and every spacer shrinks to
        // 80 percent of its base height.
        Spacer(
            modifier = Modifier
                .height((if (indexIsEven) avatarParams.space36 else avatarParams.space115).times(scaleDp))
                .fillMaxWidth()
        )

        PlayerAvatar(
            avatarParams.playerWidth,
            avatarParams.avatarSize,
            player1,
            cancelIconParams,
            { getPlayed(it) },
            { id, played, time -> setPlayed(id, played, time) },
            { onClick(it) },
            scale,
        )
        Spacer(
            modifier = Modifier
                .height(avatarParams.space86.times(scaleDp))
                .fillMaxWidth()
        )

        // The second avatar is emitted only when player2 is non-null, but the spacer above it is
        // always emitted.
        player2?.let {
            PlayerAvatar(
                avatarParams.playerWidth,
                avatarParams.avatarSize,
                player2,
                cancelIconParams,
                { getPlayed(it) },
                { id, played, time -> setPlayed(id, played, time) },
                { onClick(it) },
                scale
            )
        }
    }
}

@Preview
@Composable
private fun PreviewPlayerAvatarColumn() {
    // The preview shows the theme with no content inside it.
    TriviaTheme {

    }
}
/**
 * Every size is a fixed fraction of the given height: for 500.dp the player is 150.dp tall and
 * about 136.dp wide, the avatar about 77.5.dp, and the spacers 31.85.dp, 76.1.dp and 101.75.dp.
 */
fun createAvatarColumnParams(height: Dp): AvatarColumnParams {
    val playerHeight = height.times(0.3f)
    val playerWidth = playerHeight.times(0.9069f)
    val avatarSize = playerWidth.times(0.57f)
    val space36 = height.times(0.0637f)
    val space86 = height.times(0.1522f)
    val space115 = height.times(0.2035f)
    return AvatarColumnParams(
        height, playerHeight, playerWidth, avatarSize,
        space36, space86, space115
    )

}
