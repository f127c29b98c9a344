/*
 * Draws a rounded, elevated, clickable card whose body is split by a thin divider into two slots
 * filled by the caller, with an optional info icon in the top-end corner. Each slot is a
 * composable lambda that receives a Modifier sized by the card: the top slot gets 56% of the
 * height and the bottom slot the rest. Three previews show the card with and without the icon and
 * in red.
 */
package trivia.flow.earning

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import trivia.flow.core.compose.TriviaTheme
import trivia.library.assets.R

/**
 * onClick is nullable, but a null value still leaves the surface clickable and a tap then does
 * nothing. The default dividerColor is ARGB white with alpha 0x33, about 20% opacity.
 */
@Composable
internal fun EarningsCard(
    modifier: Modifier = Modifier,
    color: Color,
    background: Brush,
    dividerColor: Color = Color(0x33FFFFFF),
    TopContent: @Composable (Modifier) -> Unit,
    BottomContent: @Composable (Modifier) -> Unit,
    onClick: (() -> Unit)?,
    onInfoClick: (() -> Unit)? = null
) {
    // clip comes before clickable and uses the same radius as shape, so the click ripple stays
    // inside the rounded corners.
    Surface(
        modifier = modifier
            .clip(RoundedCornerShape(dimensionResource(R.dimen.earning_card_radius)))
            .clickable { onClick?.invoke() },
        shape = RoundedCornerShape(dimensionResource(R.dimen.earning_card_radius)),
        color = color,
        elevation = dimensionResource(R.dimen.earning_card_elevation)
    ) {
        // The brush is painted inside the Surface, on top of its solid color.
        Box(
            modifier = Modifier.background(background)
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceAround
            ) {
                // With the 160.dp previews, 0.56 of the height gives the top slot about 89.6.dp.
                TopContent(Modifier.fillMaxHeight(0.56f))
                // Divider is 1.5.dp tall with a corner radius of half that, inset 8.dp on each
                // side.
                Spacer(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .fillMaxWidth()
                        .height(1.5.dp)
                        .background(dividerColor, RoundedCornerShape(.75.dp))
                )
                // weight(1f) gives the bottom slot all remaining height, e.g. 160 − 89.6 − 1.5 =
                // 68.9.dp, so SpaceAround has no free space left to spread.
                BottomContent(Modifier.weight(1f).fillMaxWidth())
            }
            // The icon is composed only when onInfoClick is non-null; Box stacks it over the
            // Column at the top-end corner.
            onInfoClick?.let {
                Image(
                    modifier = Modifier
                        .padding(top = 8.dp, end = 8.dp)
                        .size(18.dp)
                        .align(Alignment.TopEnd)
                        .clickable { it() },
                    painter = painterResource(R.drawable.vector_info),
                    colorFilter = ColorFilter.tint(Color.White),
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Shows the card with the info icon.
 */
@Preview
@Composable
private fun PreviewInfoExist() {
    TriviaTheme {
        EarningsCard(
            modifier = Modifier.size(160.dp),
            color = Color.White,
            background = SolidColor(Color.White),
            TopContent = { Box(it) },
            BottomContent = { Box(it) },
            onClick = {},
            onInfoClick = {}
        )
    }
}

/**
 * Shows the card without the info icon, since onInfoClick keeps its null default.
 */
@Preview
@Composable
private fun PreviewInfoNotExist() {
    TriviaTheme {
        EarningsCard(
            modifier = Modifier.size(160.dp),
            color = Color.White,
            background = SolidColor(Color.White),
            TopContent = { Box(it) },
            BottomContent = { Box(it) },
            onClick = {}
        )
    }
}

/**
 * Shows the card in red with the default divider color and no info icon.
 */
@Preview
@Composable
private fun PreviewRed1() {
    TriviaTheme {
        EarningsCard(
            modifier = Modifier.size(160.dp),
            color = Color.Red,
            background = SolidColor(Color.Red),
            TopContent = { Box(it) },
            BottomContent = { Box(it) },
            onClick = {}
        )
    }
}
