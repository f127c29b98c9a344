/*
 * Draws the earnings balance card. BalanceCard fills a fixed-height EarningsCard with two parts: a
 * top row from UnconfirmedBalanceRow, and a bottom column holding the balance text. The isNinja
 * flag decides two things: whether the "TRIVIA" label appears, and whether the info callback is
 * passed on. The card's own click handler is forwarded unchanged. The private previews render both
 * isNinja cases inside TriviaTheme on a fixed device size, so the layout can be checked without
 * running the app.
 */
package trivia.flow.earning

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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

/**
 * Either callback may be null. onInfoClick is also replaced by null when isNinja is true, so a
 * ninja card never receives an info action from here.
 */
@Composable
fun BalanceCard(
    modifier: Modifier,
    balance: String,
    isNinja: Boolean,
    onClick: (() -> Unit)?,
    onInfoClick: (() -> Unit)?,
) {
    // Passed to EarningsCard as its color argument. The texts in this file set Color.White
    // themselves, so they do not take this value.
    val color = Color.Black
    // A vertical gradient between two fixed colours, handed to EarningsCard as the card's
    // background brush.
    val backgroundColor = Brush.verticalGradient(
        listOf(
            Color(0x59A5AFC4),
            Color(0x596D7B98)
        )
    )

    // Each slot lambda receives a Modifier from EarningsCard and applies it to its root Row or
    // Column. Dropping `it` would make that slot ignore whatever EarningsCard passes in.
    EarningsCard(
        modifier = modifier.height(120.dp),
        color = color,
        background = backgroundColor,
        TopContent = { Row(it) { UnconfirmedBalanceRow() } },
        BottomContent = {
            Column(
                it.padding(start = dimensionResource(id = R.dimen.earning_top_card_start_margin)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // The "TRIVIA" label is shown only for non-ninja cards. A ninja card's column then
                // holds the balance text alone, which Arrangement.Center keeps vertically centred.
                if (!isNinja) {
                    Text(
                        modifier = Modifier
                            .wrapContentWidth(),
                        text = "TRIVIA",
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = montserratFonts,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }

                // The balance string is shown exactly as given, with no formatting here. maxLines
                // = 1 with Ellipsis keeps it to a single line.
                Text(
                    modifier = Modifier
                        .wrapContentWidth(),
                    text = balance,
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = montserratFonts,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        },
        onClick = onClick,
        onInfoClick = if (isNinja) null else onInfoClick
    )
}

/**
 * The card's top row: the amber divider and the "balance in review" label.
 */
@Composable
fun UnconfirmedBalanceRow(modifier: Modifier = Modifier) {
    // Start arrangement with vertical centring puts the divider at the row's start and centres the
    // label against it.
    Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // fillMaxHeight makes the divider span the row's height. Its start padding uses the same
        // dimen as the bottom column, so the divider lines up with the balance text.
        Image(
            painter = painterResource(id = R.drawable.vertical_divider_amber),
            modifier = Modifier.fillMaxHeight().padding(start = dimensionResource(id = R.dimen.earning_top_card_start_margin)),
            contentDescription = null
        )
        // fillMaxWidth lets the label take the rest of the row, so TextAlign.Center centres it in
        // that remaining space. softWrap = false stops automatic wrapping, so extra lines come
        // only from explicit line breaks.
        Text(
            text = stringResource(id = trivia.library.localization.R.string.unconfirmed_balance),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 3,
            color = Color.White,
            fontFamily = montserratFonts
        )
    }
}

/**
 * Every preview passes no-op lambdas for both callbacks. In the isNinja = true previews,
 * BalanceCard swaps onInfoClick for null, so those previews exercise the path without an info
 * action.
 */
@Composable
@Preview(
    name = "Balance Card - não ninja",
    backgroundColor = 0xFFF8FF,
    showBackground = true,
    device = "spec:width=328.25dp,height=180dp,dpi=240"
)
private fun PreviewNinjaFalse() {
    TriviaTheme {
        BalanceCard(
            modifier = Modifier,
            balance = "Ganhos acumulados\nR$ --,--",
            isNinja = false,
            onClick = {},
            onInfoClick = {}
        )
    }
}

@Composable
@Preview(
    name = "Balance Card - não ninja - com info",
    backgroundColor = 0xFFF8FF,
    showBackground = true,
    device = "spec:width=328.25dp,height=180dp,dpi=240"
)
private fun PreviewNinjaFalseAndInfo() {
    TriviaTheme {
        BalanceCard(
            modifier = Modifier,
            balance = "Ganhos acumulados\nR$ --,--",
            isNinja = false,
            onClick = {},
            onInfoClick = {}
        )
    }
}

@Composable
@Preview(
    name = "Balance Card - ninja",
    backgroundColor = 0xFFF8FF,
    showBackground = true,
    device = "spec:width=328.25dp,height=180dp,dpi=240"
)
private fun PreviewNinjaTrue() {
    TriviaTheme {
        BalanceCard(
            modifier = Modifier,
            balance = "Ganhos acumulados\nR$ --,--",
            isNinja = true,
            onClick = {},
            onInfoClick = {}
        )
    }
}

@Composable
@Preview(
    name = "Balance Card - ninja - com info",
    backgroundColor = 0xFFF8FF,
    showBackground = true,
    device = "spec:width=328.25dp,height=180dp,dpi=240"
)
private fun PreviewNinjaTrueAndInfo() {
    TriviaTheme {
        BalanceCard(
            modifier = Modifier,
            balance = "Ganhos acumulados\nR$ --,--",
            isNinja = true,
            onClick = {},
            onInfoClick = {}
        )
    }
}
