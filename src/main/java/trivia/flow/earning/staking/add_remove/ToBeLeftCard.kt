/*
 * Draws a rounded, elevated card that shows a localized staking label beside two amounts taken
 * from a TriviaAndUSD value: the trivia figure with a coin icon, and the USD figure with a dollar
 * sign. The caller supplies the outer modifier, which sets the card's size and placement. Inside,
 * a translucent vertical gradient sits on a white surface. A single row lays out, from start to
 * end, an amber divider, the label, a thin separator and a column holding the two amounts.
 */
package trivia.flow.earning.staking.add_remove

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.montserratFonts
import trivia.library.assets.R
import trivia.ui_adapter.core.model.TriviaAndUSD

/**
 * Renders the card inside TriviaTheme with "0.00" for both amounts, so the layout can be checked
 * without real data.
 */
@Preview
@Composable
private fun PreviewAll1() {
    TriviaTheme {
        ToBeLeftCard(
            modifier = Modifier,
            amount = TriviaAndUSD("0.00", "0.00")
        )
    }
}

@Composable
fun ToBeLeftCard(
    modifier: Modifier,
    amount: TriviaAndUSD
) {
    // The clip and the Surface shape use the same radius dimension, so the gradient child is cut
    // to the same corners the elevation shadow follows.
    Surface(
        modifier = modifier.clip(
            RoundedCornerShape(
                dimensionResource(
                    id = R.dimen.earning_card_radius
                )
            )
        ),
        elevation = dimensionResource(id = R.dimen.earning_card_elevation),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.earning_card_radius)),
        color = Color.White,
    ) {
        // Both gradient colours have 0x33 alpha, so the white surface shows through. An end y of
        // Float.POSITIVE_INFINITY makes Compose stretch the gradient to the full height of the
        // drawn area, whatever size the caller gives.
        Box(
            modifier = Modifier
                .background(
                    brush = Brush.linearGradient(
                        listOf(
                            Color(0x33A5AFC4),
                            Color(0x336D7B98)
                        ),
                        start = Offset(0f, 0f),
                        end = Offset(0f, Float.POSITIVE_INFINITY),
                    )
                ),
            contentAlignment = Alignment.TopStart

        ) {
            // fillMaxHeight lets the amber divider and the separator, which also fill the height,
            // span the whole card, while the label and amounts are centred vertically.
            Row(
                modifier = Modifier.fillMaxHeight(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End
            ) {
                // The image is stretched to the row's height. Its start inset reuses the same
                // margin dimension that the amount column uses for its spacing.
                Image(
                    painter = painterResource(id = R.drawable.vertical_divider_amber),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(
                            start = dimensionResource(
                                id = R.dimen.earning_top_card_start_margin
                            )
                        )
                )
                // weight(1f, false) makes the label measured after the unweighted divider,
                // separator and column, so it gets only the width they leave. It does not have to
                // fill that width, and it wraps to at most three lines before ellipsizing.
                Text(
                    text = stringResource(id = trivia.library.localization.R.string.staking_to_be_left),
                    modifier = Modifier
                        .wrapContentHeight()
                        .weight(1f, false)
                        .padding(horizontal = 8.dp),
                    color = Color.Black,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Start,
                    fontFamily = montserratFonts,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium
                )
                // Thin vertical separator between the label and the amounts
                Spacer(
                    modifier = Modifier
                        .padding(vertical = 12.dp)
                        .fillMaxHeight()
                        .width(1.5.dp)
                        .background(Color(0x33000000), RoundedCornerShape(0.75.dp))
                )
                // Padding order decides the width: the outer end margin is removed first,
                // fillMaxWidth(0.5f) takes half of what remains, and the inner padding then eats
                // into that half. For example, with 200dp available and a 16dp margin: 184dp
                // remain, the column takes 92dp, and after the 30dp start and 8dp end insets 54dp
                // are left for the amounts.
                Column(
                    modifier = Modifier
                        .padding(end = dimensionResource(id = R.dimen.earning_top_card_start_margin))
                        .fillMaxWidth(0.5f)
                        .padding(
                            start = dimensionResource(id = R.dimen.earning_top_card_start_margin) + 4.dp + 8.dp + 2.dp,
                            end = 8.dp
                        ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Keeps the trivia amount and its coin icon on one line, centred against each
                    // other.
                    Row(
                        modifier = Modifier.wrapContentSize(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The trivia string is shown exactly as passed in, with no formatting
                        // here. Long values wrap to two lines and then ellipsize.
                        Text(
                            text = amount.trivia,
                            modifier = Modifier.wrapContentSize(),
                            color = Color(0xFFE8166E),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            textAlign = TextAlign.Start,
                            fontFamily = montserratFonts,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium
                        )
                        // A 10dp coin icon with a 2dp gap after the trivia figure. It has no
                        // content description, so screen readers skip it.
                        Image(
                            painter = painterResource(id = R.drawable.coin_colorful),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .size(10.dp)
                        )
                    }
                    // A space and a dollar sign are appended to the USD string, so the preview
                    // shows "0.00 $".
                    Text(
                        text = "${amount.usd} $",
                        modifier = Modifier.wrapContentSize(),
                        color = Color(0xFFE8166E),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Start,
                        fontFamily = montserratFonts,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}
