/*
 * Renders a fixed-height earnings card that shows a title and an amount in trivia and USD, styled
 * by an active flag. All layout is handed to EarningsCard through colour, brush and divider
 * parameters plus two content lambdas, each of which receives the modifier that EarningsCard
 * passes in for its slot. The isActive flag is the only state, and every colour choice reads it.
 * Two previews render the card once active and once inactive.
 */
package trivia.flow.earning.staking.add_remove

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.montserratFonts
import trivia.flow.earning.EarningsCard
import trivia.library.assets.R
import trivia.ui_adapter.core.model.TriviaAndUSD

/**
 * The expression body returns whatever EarningsCard returns. The 120dp height is chained after the
 * caller's modifier, so callers supply padding or width but not height. Active cards pass
 * Color.Black as the card colour and draw white text, while inactive cards pass white and draw
 * black text. Both click handlers are null.
 */
@Composable
fun ToBeStakedCard(
    modifier: Modifier,
    title: String,
    amount: TriviaAndUSD,
    isActive: Boolean,
) = EarningsCard(
    modifier = modifier.height(120.dp),
    color = if (isActive) Color.Black else Color.White,
    background = if (isActive) Brush.linearGradient(
        listOf(
            Color(0x59A5AFC4),
            Color(0x596D7B98),
        ),
        start = Offset(0f, 0f),
        end = Offset(0f, Float.POSITIVE_INFINITY)
    )
    else Brush.linearGradient(
        listOf(
            Color(0x59A5AFC4),
            Color(0x596D7B98),
        ),
        start = Offset(0f, 0f),
        end = Offset(0f, Float.POSITIVE_INFINITY)
    ),
    dividerColor =
    if (isActive) {
        // The 0x33 alpha byte makes the divider translucent: white over the active card and black
        // over the inactive one.
        Color(0x33FFFFFF)
    } else {
        Color(0x33000000)
    },
    TopContent = { topModifier ->
        Row(
            modifier = topModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Decorative amber bar that fills the row height after the shared start margin. A null
            // contentDescription keeps accessibility services from announcing it.
            Image(
                painter = painterResource(
                    id = R.drawable.vertical_divider_amber,
                ),
                modifier = Modifier.fillMaxHeight().padding(
                    start = dimensionResource(id = R.dimen.earning_top_card_start_margin),
                ),
                contentDescription = null,
            )

            // The title takes the rest of the row's width with 8dp on each side and is cut with an
            // ellipsis after three lines.
            Text(
                modifier = Modifier.wrapContentHeight().fillMaxWidth().padding(horizontal = 8.dp),
                text = title,
                color = if (isActive) Color.White else Color.Black,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = montserratFonts,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
        }
    },
    BottomContent = { bottomModifier ->
        Column(
            modifier = bottomModifier.padding(
                start = dimensionResource(id = R.dimen.earning_top_card_start_margin) +
                        4.dp + 8.dp,
            ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {

            // The enclosing column's start inset is the card start margin plus 4dp plus 8dp, and
            // the 8dp matches the title's horizontal padding. If the margin dimen were 16dp, the
            // amounts would start 28dp in.
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The trivia amount is shown exactly as the caller formatted it, with no parsing
                // or rounding, and is limited to two lines.
                Text(
                    modifier = Modifier.wrapContentHeight(),
                    text = amount.trivia,
                    color = if (isActive) Color.White else Color.Black,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = montserratFonts,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                // The coin icon is a fixed 10dp square sitting 2dp after the trivia text and
                // centred vertically against it.
                Image(
                    modifier = Modifier.padding(start = 2.dp).size(10.dp),
                    painter = painterResource(
                        id = R.drawable.coin_colorful,
                    ),
                    contentDescription = null,
                )

            }
            // A space and a dollar sign are appended after the USD string, so "61.87" is shown as
            // "61.87 $".
            Text(
                modifier = Modifier.wrapContentHeight(),
                text = "${amount.usd} $",
                color = if (isActive) Color.White else Color.Black,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = montserratFonts,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    },
    onClick = null,
    onInfoClick = null,
)


/**
 * Previews the active state on a dark background, with white text and a translucent white divider.
 */
@Preview(showBackground = true, backgroundColor = 0xFF2A2B31)
@Composable
private fun PreviewTypeCurrentBalance() {
    TriviaTheme {
        ToBeStakedCard(
            modifier = Modifier.padding(
                all = 16.dp
            ),
            title = "Current Balance",
            amount = TriviaAndUSD(
                trivia = "105 TRS",
                usd = "61.87"
            ),
            isActive = true,
        )
    }
}

/**
 * Previews the inactive state with the same background and sizes, so it differs only in text and
 * divider colours.
 */
@Preview(showBackground = true, backgroundColor = 0xFF2A2B31)
@Composable
private fun PreviewTypeToBeLeft() {
    TriviaTheme {
        ToBeStakedCard(
            modifier = Modifier.padding(
                all = 16.dp
            ),
            title = "to be left",
            amount = TriviaAndUSD(
                trivia = "49 TRS",
                usd = "28.88"
            ),
            isActive = false,
        )
    }
}
