/*
 * Draws the coin_colorful drawable scaled to the full width of its parent, with a null content
 * description so accessibility services skip it; calling the object runs invoke.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import trivia.library.assets.R

internal object PlayerAvatarIconLambda {
    //region > PlayerAvatar -> Icon
    @Composable
    operator fun invoke() {
        Image(
                painter = painterResource(R.drawable.coin_colorful),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth()
        )
    }
    //endregion
}
