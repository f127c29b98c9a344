/*
 * Holds the fixed pieces of the staking info card as lambda values on one object, so each piece is
 * built once and the same instance is reused on every recomposition. The row and text lambdas take
 * the caller's Modifier and read strings, drawables and dimensions from resources, so they only
 * work inside a composition. The preview lambdas call StakeInfoCardInactive, StakeInfoCardActive
 * and StakeInfoCardError at a fixed 156 by 120 dp with sample arguments.
 */
package trivia.flow.earning.staking

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import trivia.flow.core.compose.montserratFonts
import trivia.library.assets.R
import trivia.library.localization.R as LocalizationR

/**
 * Every member is a val set once when the object is first used, so callers get the same lambda
 * each time rather than a new one per composition.
 */
object `ComposableSingletons$StakeInfoCardKt` {

    // Amber divider followed by the top text of the card while nothing is staked
    val inactiveTopRow: @Composable (Modifier) -> Unit = { modifier ->
        Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
            // It has no content description, so accessibility services skip it. fillMaxHeight
            // makes it as tall as the Row, whose height comes from the caller's modifier or else
            // from the text beside it.
            Image(
                painter = painterResource(R.drawable.vertical_divider_amber),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(start = dimensionResource(R.dimen.earning_top_card_start_margin))
            )
            // Row measures this text after the divider, so fillMaxWidth takes only the width left
            // over, and the 8 dp padding lies inside that width; past three lines the text ends in
            // an ellipsis.
            Text(
                text = stringResource(LocalizationR.string.staking_inactive_top),
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = montserratFonts,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }

    // Bottom text of the inactive card, indented past the divider
    val inactiveBottomText: @Composable (Modifier) -> Unit = { modifier ->
        Text(
            text = stringResource(LocalizationR.string.staking_inactive_bottom),
            modifier = modifier
                .wrapContentHeight()
                .padding(start = dimensionResource(R.dimen.earning_top_card_start_margin) + 4.dp + 8.dp),
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = montserratFonts,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3
        )
    }

    /**
     * Status row once a stake exists: a tinted icon, the status text and a details label, all
     * centred vertically.
     */
    val activeRow: @Composable (Modifier) -> Unit = { modifier ->
        Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
            // padding comes before size, so the start margin is added outside the 20 dp icon: a 16
            // dp margin resource makes the icon take 36 dp of row width.
            Image(
                painter = painterResource(R.drawable.radio_checked),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = dimensionResource(R.dimen.earning_top_card_start_margin))
                    .size(20.dp),
                colorFilter = ColorFilter.tint(Color(0xFF1FCB83))
            )
            // weight(1f) makes Row measure this text after its unweighted siblings, so it gets
            // only the space they leave and is cut to one line with an ellipsis instead of pushing
            // the details label out.
            Text(
                text = stringResource(LocalizationR.string.staking_active),
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(1.0f)
                    .padding(start = 4.dp),
                color = Color(0xFF1FCB83),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = montserratFonts,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Unweighted, so it keeps its natural width, with 8 dp kept clear at the Row's end.
            Text(
                text = stringResource(LocalizationR.string.staking_details),
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(end = 8.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = montserratFonts,
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }

    /**
     * The RowScope receiver lets this be passed straight into a Button or Row content slot.
     */
    val retryText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(LocalizationR.string.retry),
            modifier = Modifier.wrapContentWidth(),
            color = Color.Black,
            fontSize = 9.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = montserratFonts,
            textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * Both nullable arguments are null. The padding comes after the size, so it shrinks the
     * drawing area: a 4 dp elevation dimension gives 8 dp per side and leaves 140 by 104 dp.
     */
    val inactivePreview: @Composable () -> Unit = {
        StakeInfoCardInactive(
            Modifier
                .height(120.dp)
                .width(156.dp)
                .padding(dimensionResource(R.dimen.earning_card_elevation) * 2.0f),
            null,
            null
        )
    }

    /**
     * The two amounts are passed as ready-made strings; nothing here parses or formats them.
     */
    val activePreview: @Composable () -> Unit = {
        StakeInfoCardActive(
            Modifier
                .height(120.dp)
                .width(156.dp)
                .padding(dimensionResource(R.dimen.earning_card_elevation) * 2.0f),
            "1.600.00",
            "60.00",
            null,
            null
        )
    }

    /**
     * background comes before padding, so black fills the whole 156 by 120 dp box, padded margin
     * included. The callback is an empty lambda, so it does nothing when invoked.
     */
    val errorPreview: @Composable () -> Unit = {
        StakeInfoCardError(
            Modifier
                .height(120.dp)
                .width(156.dp)
                .background(Color.Black)
                .padding(dimensionResource(R.dimen.earning_card_elevation) * 2.0f),
            "IO Error",
            {}
        )
    }
}
