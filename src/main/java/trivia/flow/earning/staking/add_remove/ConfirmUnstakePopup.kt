/*
 * Renders the body of an unstake confirmation dialog. It shows a centered title, a header row with
 * a coin icon and a summary label, then three amount rows passed to SummaryColumnView together
 * with two buttons. Callers supply the three TriviaAndUSD amounts and both callbacks. The only
 * state kept here is the scroll position, and taps go straight to backCancelAction or
 * confirmAction. Button labels come from lambdas in ConfirmUnstakePopupComposables, so their text
 * is changed there, not in this file.
 */
package trivia.flow.earning.staking.add_remove

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import trivia.flow.earning.staking.SummaryColumnView
import trivia.flow.earning.staking.SummaryRow
import trivia.ui_adapter.core.model.TriviaAndUSD
import trivia.library.assets.R as AssetsR
import trivia.library.localization.R

/**
 * The caller owns showing and dismissing the popup, and each callback runs only when its own
 * button is tapped.
 */
@Composable
fun ConfirmUnstakePopup(
    totalStaked: TriviaAndUSD, toBeLost: TriviaAndUSD, estTotalEarnings: TriviaAndUSD, backCancelAction: () -> Unit, confirmAction: () -> Unit
) {
    // Modifier order matters: the white rounded background is drawn first, then the 16dp padding,
    // and verticalScroll comes last, so the padding stays fixed around a scrolling viewport. This
    // keeps the buttons reachable when the content is taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // maxLines 4 with an ellipsis caps a long localized title, so it cannot push the amounts
        // and buttons down without limit.
        Text(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            text = stringResource(id = R.string.staking_cancel_title),
            color = Color.Black,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.SemiBold,
            fontFamily = montserratFonts,
            overflow = TextOverflow.Ellipsis,
            maxLines = 4
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                modifier = Modifier.size(30.dp),
                painter = painterResource(id = AssetsR.drawable.coin_colorful),
                contentDescription = null
            )

            // weight(1f) inside the Row gives the label the width left over after the 30dp icon.
            // maxLines 1 truncates the label with an ellipsis instead of wrapping it.
            Text(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(start = 12.dp)
                    .weight(1f),
                text = stringResource(id = R.string.staking_details_summary),
                color = Color.Black,
                fontSize = 15.sp,
                textAlign = TextAlign.Start,
                fontWeight = FontWeight.Medium,
                fontFamily = montserratFonts,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        // The three rows are built as an array and passed to SummaryColumnView as a list in this
        // order. The third row uses a different viewType from the first two, and its title color
        // differs from its amount color, while the first two use one color for both.
        arrayOf(
            SummaryRow(
                title = stringResource(id = R.string.staking_total_staked),
                titleColor = Color(0xFFEFC30C),
                amountColor = Color(0xFFEFC30C),
                amount = totalStaked,
                viewType = 1
            ),
            SummaryRow(
                title = stringResource(id = R.string.staking_to_be_lost),
                titleColor = Color(0xFF1FCB83),
                amountColor = Color(0xFF1FCB83),
                amount = toBeLost,
                viewType = 1
            ),
            SummaryRow(
                title = stringResource(id = R.string.staking_est_total_earnings),
                titleColor = Color.Black,
                amountColor = Color(0xFF1FCB83),
                amount = estTotalEarnings,
                viewType = 2
            )
        ).let { rows ->
            SummaryColumnView(modifier = Modifier,
                rows = rows.toList(),
                backgroundColor = Color(0xFF131B41),
                content = {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The back/cancel action is the first button and the only one with a
                        // filled background. Its 8dp top and bottom padding separates it from the
                        // summary rows and from the confirm button. contentPadding of zero leaves
                        // all inner spacing to the label lambda.
                        Button(onClick = backCancelAction,
                            Modifier
                                .padding(top = 8.dp, bottom = 8.dp)
                                .fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            contentPadding = PaddingValues(0.dp),
                            colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF1FCB83)),
                            content = ConfirmUnstakePopupComposables.confirmUnstakeBackLambda)

                        // The confirm button has a transparent background, so only its label
                        // lambda gives it visible content. It fills the same width as the button
                        // above.
                        Button(onClick = confirmAction,
                            Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            contentPadding = PaddingValues(0.dp),
                            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
                            content = ConfirmUnstakePopupComposables.confirmUnstakeCancelLambda)
                    }
                })
        }
    }

}

/**
 * This is a design-time preview only, with showBackground enabled and the English locale forced,
 * so the localized strings resolve in English.
 */
@Preview(showBackground = true,
    backgroundColor = 0x128AFF, locale = "en")
@Composable
private fun PreviewAll1() {
    TriviaTheme {
        // The sample amounts are plain strings in TriviaAndUSD, and the two empty lambdas make
        // both buttons do nothing in the preview.
        ConfirmUnstakePopup(TriviaAndUSD("25.23", "10.23"),
            TriviaAndUSD("15.23", "2.23"),
            TriviaAndUSD("15.23", "2.23"),
            {},
            {})
    }
}
