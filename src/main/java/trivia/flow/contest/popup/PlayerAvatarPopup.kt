/*
 * Shows a rounded card popup for one player's avatar, plus an empty card of the same shape to use
 * while loading. The content card stacks a close icon, an enlarged avatar built from the model
 * and, for anyone but the current user, a divider and a block icon. Callers own all sizing through
 * the modifier. Closing and blocking are passed back through the two callbacks, so the popup keeps
 * no state of its own beyond the close icon's interaction source.
 */
package trivia.flow.contest.popup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import trivia.flow.contest.avatars_bg_view.PlayerAvatar
import trivia.flow.core.compose.TriviaTheme
import trivia.library.assets.R
import trivia.ui_adapter.contest.model.AvatarPopupModel
import trivia.ui_adapter.contest.model.toPlayerAvatar

/**
 * The width and height floats are turned into dp only for the avatar. block gets back the same
 * model instance that was passed in, so the caller knows which player to act on.
 */
@Composable
fun PlayerAvatarPopupContent(
    modifier: Modifier,
    dismissRequest: () -> Unit,
    block: (AvatarPopupModel) -> Unit,
    width: Float,
    height: Float,
    model: AvatarPopupModel,
    isHost: Boolean
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        backgroundColor = MaterialTheme.colors.surface
    ) {
        // Minimum intrinsic width makes the fillMaxWidth children (divider, block icon) stretch
        // only to the widest fixed-size child. Without it they would take the card's whole
        // available width.
        Column(
            modifier = Modifier.width(IntrinsicSize.Min),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The source is remembered so it survives recomposition. Together with indication =
            // null, tapping close gives no ripple, unlike the block row.
            val interaction = remember { MutableInteractionSource() }
            Image(
                painter = painterResource(id = R.drawable.vector_close),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 12.dp, end = 12.dp)
                    .size(18.dp)
                    .clickable(interactionSource = interaction, indication = null) { dismissRequest() }
            )
            Box(
                modifier = Modifier
                    .padding(start = 6.dp, end = 6.dp)
                    .wrapContentSize(),
                contentAlignment = Alignment.CenterEnd
            ) {
                // The avatar is drawn from the converted model at 1.5x scale. The predicate passed
                // here always returns false, and the three-argument callback ignores its
                // arguments, so nothing happens when the avatar is used inside the popup.
                PlayerAvatar(
                    width.dp,
                    height.dp,
                    model.toPlayerAvatar(),
                    null,
                    { false },
                    { _: String, _: Boolean, _: Long -> },
                    null,
                    scale = 1.5f
                )
            }
            // The user's own avatar gets no block action, only 12dp of bottom space. Every other
            // player gets the divider and the block row.
            if (model.isMe) {
                Spacer(modifier = Modifier.height(12.dp))
            } else {
                // Divider above the block action
                Spacer(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .height(1.dp)
                        .fillMaxWidth()
                        .background(Color(0x804A3082))
                )
                Image(
                    painter = painterResource(id = R.drawable.vector_block),
                    contentDescription = null,
                    modifier = Modifier
                        .clickable { block.invoke(model) }
                        .padding(top = 10.dp, bottom = 10.dp)
                        .height(22.dp)
                        .fillMaxWidth(),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}

/**
 * The card has no content, so its size comes entirely from the modifier. It shows the same outline
 * and surface colour as the content card while data loads.
 */
@Composable
fun PlayerAvatarPopupLoading(modifier: Modifier) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        backgroundColor = MaterialTheme.colors.surface,
    ) {

    }
}

/**
 * width(72.dp) fixes both the min and max width at 72. The later fillMaxWidth(1/5f) would ask for
 * 14.4 but is coerced back to 72.
 */
@Composable
private fun PreviewPlayerAvatarLoadingPopup() {
    TriviaTheme {
        PlayerAvatarPopupLoading(
            modifier = Modifier
                .wrapContentHeight()
                .width(72.dp)
                .fillMaxWidth(1 / 5f)
        )
    }
}

/**
 * isMe = true, so this preview renders only the close icon, the avatar and the 12dp spacer, with
 * no divider or block row.
 */
@Composable
private fun PreviewPlayerAvatarPopup() {
    TriviaTheme {
        PlayerAvatarPopupContent(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(1 / 5f),
            dismissRequest = {},
            block = {},
            width = 47f,
            height = 47f,
            model = AvatarPopupModel(
                username = "Lelik",
                avatar = "",
                isMe = true,
                countryCode = "",
                countryFlagRes = null,
                coin = 0,
                wisdomPoint = 0,
                level = 1,
                league = 1,
                leagueIconRes = R.drawable.empty_avatar
            ),
            isHost = false
        )
    }
}
