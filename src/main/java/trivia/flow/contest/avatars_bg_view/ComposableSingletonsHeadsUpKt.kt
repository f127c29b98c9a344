/*
 * Holds two composables: an extra-life icon and a sample layout that places a non-animating
 * HeadsUp for an active ExtraHealth power-up inside a fixed-size gray box. The icon composable is
 * handed to HeadsUp as its icon, so HeadsUp decides which Modifier the icon starts from, and the
 * icon then adds its own size. The box gives a visible gray backdrop around the white HeadsUp,
 * which makes its bounds easy to see.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import trivia.feature.contest.domain.model.PowerupType
import trivia.library.assets.R
import trivia.ui_adapter.contest.model.HeadsUpType

internal object ComposableSingletonsHeadsUpKt {
    //region Compose

    val iconComposable = @Composable { modifier: Modifier ->
        Image(
            painter = painterResource(id = R.drawable.vector_extra_life),
            contentDescription = null,
            modifier = modifier.size(24.dp)
        )
    }

    val headsUpComposable = @Composable {
        // The box aligns children to TopStart by default, but the HeadsUp inside overrides that
        // for itself with align(TopCenter).
        Box(
            modifier = Modifier
                .size(156.dp)
                .background(Color.Gray),
            contentAlignment = Alignment.TopStart
        ) {
            // timeMillis is read from the clock each time this content composes, with zero
            // cooldown; visibility callbacks are ignored, and iconSize matches the 24.dp the icon
            // sets itself.
            HeadsUp(
                modifier = Modifier
                    .background(Color.White)
                    .align(Alignment.TopCenter),
                isAnimating = false,
                type = HeadsUpType.PowerUp(
                    type = PowerupType.ExtraHealth,
                    id = "id",
                    timeMillis = System.currentTimeMillis(),
                    coolDownMs = 0,
                    isActive = true
                ),
                iconSize = 24.dp,
                setHeadsUpItemVisibility = { _, _ -> },
                icon = iconComposable
            )
        }
    }

    //endregion
}
