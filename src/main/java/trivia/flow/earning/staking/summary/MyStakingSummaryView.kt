/*
 * Renders a collapsible staking summary: a tappable header row with a coin icon, a title and an
 * arrow, and below it an animated panel that lists three staking amounts and a button to start a
 * new stake. The composable keeps no expand state of its own. The caller passes isExpanded and
 * receives header taps through expandCollapseAction, and must recompose with the flipped flag for
 * anything to change. That single flag both rotates the arrow and drives AnimatedVisibility, while
 * the button forwards straight to newStakeAction. Two previews render the same sample figures
 * collapsed and expanded.
 */
package trivia.flow.earning.staking.summary

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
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
import trivia.library.assets.R
import trivia.library.localization.R as LR
import trivia.ui_adapter.core.model.TriviaAndUSD

/**
 * Amounts arrive as preformatted strings inside TriviaAndUSD and are shown as given. Tapping the
 * header toggles nothing unless the caller answers expandCollapseAction by passing the opposite
 * isExpanded.
 */
@Composable
fun MyStakingSummaryView(
    totalStaked: TriviaAndUSD,
    totalEarned: TriviaAndUSD,
    estTotalEarnings: TriviaAndUSD,
    isExpanded: Boolean,
    expandCollapseAction: () -> Unit,
    newStakeAction: () -> Unit
) {
    // Remembered so one transition object is reused across recompositions instead of being rebuilt
    // each time isExpanded changes. Both parts last 300 ms, so the height growth from the top edge
    // and the fade-in finish together.
    val enter = remember {
        expandVertically(
            expandFrom = Alignment.Top,
            animationSpec = tween(300)
        ) + fadeIn(animationSpec = tween(300))
    }

    // Mirrors enter: over the same 300 ms the content shrinks toward its top edge while fading, so
    // collapsing plays the expansion in reverse.
    val exit =  remember {
        shrinkVertically(
            shrinkTowards = Alignment.Top,
            animationSpec = tween(300)
        ) + fadeOut(animationSpec = tween(300))
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The whole header row is the tap target, so a click anywhere on it, not only on the
        // arrow, calls expandCollapseAction.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = 12.dp)
                .clickable {
                    expandCollapseAction.invoke()
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Image(
                painter = painterResource(id = R.drawable.coin_colorful),
                contentDescription = null,
                modifier = Modifier.size(30.dp),
            )

            // weight(1f) gives the title all the width left between the two icons, which pushes
            // the arrow to the right edge. With maxLines 1, a long localized title is cut with an
            // ellipsis instead of wrapping and growing the row.
            Text(
                text = stringResource(LR.string.staking_details_summary),
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(start = 12.dp)
                    .weight(1f),
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = montserratFonts,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // Points down at 0° while collapsed and is turned 180° to point up when expanded. The
            // rotation jumps at once when isExpanded changes and is not animated alongside the
            // panel.
            Image(
                painter = painterResource(id = R.drawable.vector_arrow_down),
                contentDescription = null,
                modifier = Modifier
                    .size(28.dp)
                    .padding(4.dp)
                    .rotate(
                        if (isExpanded) {
                            180f
                        } else {
                            0f
                        }
                    ),
                colorFilter = ColorFilter.tint(Color(0xFF1FCB83)),
            )
        }

        // The panel is composed only while it is visible or running its exit animation. Once the
        // exit ends, the rows and the button leave composition entirely.
        AnimatedVisibility(
            visible = isExpanded,
            enter = enter,
            exit = exit
        ) {
            // Rows appear in list order. Total staked uses yellow for both title and amount, total
            // earned uses green for both, and the estimate pairs a white title with a green
            // amount. The trailing lambda hands the new-stake button to SummaryColumnView as extra
            // content.
            SummaryColumnView(
                modifier = Modifier,
                rows = listOf(
                    SummaryRow(
                        title = stringResource(LR.string.staking_total_staked),
                        titleColor = Color(0xFFEFC30C),
                        amountColor = Color(0xFFEFC30C),
                        amount = totalStaked,
                        viewType = 1
                    ),

                    SummaryRow(
                        title = stringResource(LR.string.staking_total_earned),
                        titleColor = Color(0xFF1FCB83),
                        amountColor = Color(0xFF1FCB83),
                        amount = totalEarned,
                        viewType = 1
                    ),

                    SummaryRow(
                        title = stringResource(LR.string.staking_est_total_earnings),
                        titleColor = Color.White,
                        amountColor = Color(0xFF1FCB83),
                        amount = estTotalEarnings,
                        viewType = 2
                    )
                )
            ) {
                // Zero content padding leaves the label's own 2 dp padding as the only spacing
                // inside the button. The 8 dp top and bottom padding sits outside the button,
                // separating it from the rows.
                Button(
                    onClick = newStakeAction,
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 8.dp)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color(0xFF1FCB83)
                    ),
                    contentPadding = PaddingValues(0.dp),
                    content = {
                        Text(
                            text = stringResource(LR.string.staking_new_stake),
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(2.dp),
                            textAlign = TextAlign.Center,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = montserratFonts
                        )
                    }
                )
            }
        }
    }
}

/**
 * With isExpanded false, only the header shows: the arrow points down and the amount panel is not
 * composed. The no-op lambdas make taps in the preview do nothing.
 */
@Preview
@Composable
private fun PreviewCollapsed1() {
    TriviaTheme {
        MyStakingSummaryView(
            totalStaked = TriviaAndUSD(
                trivia = "10,000.24",
                usd = "87.34"
            ),
            totalEarned = TriviaAndUSD(
                trivia = "1,243.20",
                usd = "87.34"
            ),
            estTotalEarnings = TriviaAndUSD(
                trivia = "11,243.44",
                usd = "145.13"
            ),
            isExpanded = false,
            expandCollapseAction = {},
            newStakeAction = {}
        )
    }
}

/**
 * Uses the same sample figures with isExpanded true. Because the panel is visible from its first
 * composition, it appears already open without playing the enter animation.
 */
@Preview
@Composable
private fun PreviewExpanded1() {
    TriviaTheme {
        MyStakingSummaryView(
            totalStaked = TriviaAndUSD(
                trivia = "10,000.24",
                usd = "87.34"
            ),
            totalEarned = TriviaAndUSD(
                trivia = "1,243.20",
                usd = "87.34"
            ),
            estTotalEarnings = TriviaAndUSD(
                trivia = "11,243.44",
                usd = "145.13"
            ),
            isExpanded = true,
            expandCollapseAction = {},
            newStakeAction = {}
        )
    }
}
