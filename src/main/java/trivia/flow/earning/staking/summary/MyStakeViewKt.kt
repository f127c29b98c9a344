/*
 * Draws one stake as a card: a staked row and an earned row, an interest line, a status row and an
 * end-date line, all placed in the content slot of SummaryColumnView. The stake's StakeState picks
 * the variant. Active shows a check icon and a cancel button, or a spinner while cancelInProgress
 * is true, and Awarded and Cancelled show only colored status text. The cancel button doesn't
 * cancel anything itself; it bundles the stake's fields into CancelConfirmData and passes them to
 * the caller's cancelAction. The private previews render each of the four visual cases from shared
 * sample data.
 */
package trivia.flow.earning.staking.summary

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import trivia.library.localization.R
import trivia.ui_adapter.core.model.TriviaAndUSD
import trivia.ui_adapter.earning.model.MyStakeUIModel
import trivia.ui_adapter.earning.model.StakeState

/**
 * Holds no state of its own and redraws only from data. The spinner replaces the cancel button
 * only after the caller supplies a new model whose state is Active with cancelInProgress set to
 * true.
 */
@Composable
fun MyStakeView(modifier: Modifier, data: MyStakeUIModel, cancelAction: (CancelConfirmData) -> Unit) {
    SummaryColumnView(
        modifier = modifier,
        rows = listOf(
            SummaryRow(stringResource(R.string.staking_staked), Color(0xFFEFC30C), Color(0xFFEFC30C), data.staked),
            SummaryRow(stringResource(R.string.staking_earned), Color(0xFF1FCB83), Color(0xFF1FCB83), data.earning),
        ),
    ) {
        // Copying into a local val lets the later `is StakeState.Active` checks smart-cast, so
        // state.cancelInProgress can be read without a cast. A smart cast on data.state itself is
        // not allowed when that property comes from another module.
        val state = data.state

        Text(
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            text = stringResource(R.string.staking_aprx, data.period, data.interestAsText),
            color = Color.Unspecified,
            fontSize = 13.sp,
            fontFamily = montserratFonts,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // Active rows hold the 20dp icon and the 24dp-high button, so they get 2dp of vertical
        // padding. Rows in other states hold only text and get 4dp.
        Row(
            modifier = Modifier
                .padding(vertical = if (state is StakeState.Active) 2.dp else 4.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            if (state is StakeState.Active) {
                Image(
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(20.dp),
                    painter = painterResource(trivia.library.assets.R.drawable.radio_checked),
                    colorFilter = ColorFilter.tint(Color(0xFF1FCB83)),
                    contentDescription = null
                )
            }

            // Keyed on state, so the lookup reruns only when the state changes. The when has no
            // else, so it compiles only while these branches cover every StakeState. A new state
            // must get a branch here and in the color lookup below.
            val stateTextId = remember(state) {
                when (state) {
                    is StakeState.Active -> R.string.staking_active
                    StakeState.Awarded -> R.string.staking_awarded
                    StakeState.Cancelled -> R.string.staking_cancelled
                }
            }
            // Active and Awarded share the green of the earned row. Cancelled uses the same pink
            // as the cancel button and spinner.
            val stateColor = remember(state) {
                when (state) {
                    is StakeState.Active -> Color(0xFF1FCB83)
                    StakeState.Awarded -> Color(0xFF1FCB83)
                    StakeState.Cancelled -> Color(0xFFE8166E)
                }
            }
            // weight(1f) gives this text all the width the icon and button leave free. The
            // centered label therefore sits in the middle of that leftover space, and a long label
            // is cut to one line.
            Text(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(1f),
                text = stringResource(stateTextId),
                color = stateColor,
                fontSize = 12.sp,
                fontFamily = montserratFonts,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            if (state is StakeState.Active) {
                // While a cancel is in progress, the spinner has no click handler, so cancelAction
                // can't fire again until the caller clears the flag.
                if (state.cancelInProgress) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .padding(end = 16.dp)
                            .size(22.dp),
                        color = Color(0xFFE8166E),
                        strokeWidth = 2.dp
                    )
                } else {
                    Button(
                        modifier = Modifier
                            .wrapContentWidth()
                            .height(24.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFFE8166E)),
                        contentPadding = PaddingValues(0.dp),
                        onClick = { cancelAction(CancelConfirmData(data.stakeId, data.createdAt, data.staked, data.earning)) }
                    ) {
                        Text(
                            modifier = Modifier
                                .padding(horizontal = 8.dp)
                                .wrapContentWidth()
                                .wrapContentHeight(),
                            text = stringResource(R.string.staking_cancel),
                            color = Color.Unspecified,
                            fontSize = 12.sp,
                            fontFamily = montserratFonts,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
        }

        // Cancelled stakes show no end line. Active wraps stakeEndAt in the staking_remained_time
        // template, while Awarded shows stakeEndAt as it is, in up to two lines.
        if (state !is StakeState.Cancelled) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                text = if (state is StakeState.Active) stringResource(R.string.staking_remained_time, data.stakeEndAt) else data.stakeEndAt,
                color = Color.Unspecified,
                fontSize = 13.sp,
                fontFamily = montserratFonts,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}

/** Sample stakes for the previews, one per state. */
private fun previewStake(state: StakeState) = MyStakeUIModel(
    "stake-1", TriviaAndUSD("1,000.000", "2.214"), TriviaAndUSD("12.500", "0.027"), state, "30", "12.5", "01.01.2027", 0L
)
/**
 * Both Active samples differ only in cancelInProgress: false draws the cancel button, true draws
 * the spinner.
 */
private fun getPreviewActiveData() = previewStake(StakeState.Active(cancelInProgress = false))
private fun getPreviewCancelData() = previewStake(StakeState.Active(cancelInProgress = true))
private fun getPreviewAwardedData() = previewStake(StakeState.Awarded)
private fun getPreviewCancelledData() = previewStake(StakeState.Cancelled)

/**
 * Each preview wraps the view in TriviaTheme and passes a no-op cancelAction, so tapping cancel in
 * a preview does nothing.
 */
@Preview(name = "StateActive", widthDp = 200, showBackground = true)
@Composable
private fun PreviewStateActive() {
    TriviaTheme {
        MyStakeView(modifier = Modifier.padding(16.dp), data = getPreviewActiveData(), cancelAction = {})
    }
}

@Preview(name = "StateActiveButCancelling", widthDp = 200, showBackground = true)
@Composable
private fun PreviewStateActiveButCancelling() {
    TriviaTheme {
        MyStakeView(modifier = Modifier.padding(16.dp), data = getPreviewCancelData(), cancelAction = {})
    }
}

@Preview(name = "StateAwarded", widthDp = 200, showBackground = true)
@Composable
private fun PreviewStateAwarded() {
    TriviaTheme {
        MyStakeView(modifier = Modifier.padding(16.dp), data = getPreviewAwardedData(), cancelAction = {})
    }
}

@Preview(name = "StateCancelled", widthDp = 200, showBackground = true)
@Composable
private fun PreviewStateCancelled() {
    TriviaTheme {
        MyStakeView(modifier = Modifier.padding(16.dp), data = getPreviewCancelledData(), cancelAction = {})
    }
}
