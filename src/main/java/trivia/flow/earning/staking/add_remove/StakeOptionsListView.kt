/*
 * Renders a staking list with a coin-and-title header, then a dotted divider and a StakeOptionView
 * for each option. Each option's amount and on/off switch are kept in two maps keyed by the
 * period's string form. After every switch or amount callback, the amounts of switched-on periods
 * are rebuilt and passed to onTotalAmountChange. Both maps reset whenever a different stakeOptions
 * list is passed in.
 */
package trivia.flow.earning.staking.add_remove

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import trivia.flow.core.compose.DottedShape
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.montserratFonts
import trivia.library.assets.R
import trivia.ui_adapter.earning.model.StakeOptionState
import trivia.ui_adapter.earning.model.StakeOptionUIModel
import java.math.BigDecimal

/**
 * The caller receives a new map on every change rather than a running total. It holds only entries
 * whose switch is on and that have an amount. If no option qualifies, the map is empty.
 */
@Composable
fun StakeOptionsListView(
    modifier: Modifier,
    stakeOptions: List<StakeOptionUIModel>,
    onTotalAmountChange: (Map<String, BigDecimal>) -> Unit
) {
    // Last amount reported per period key. This is a plain map, not Compose state, so writing to
    // it triggers no recomposition; it only carries values between callbacks.
    val amounts = remember(stakeOptions) { mutableMapOf<String, BigDecimal>() }
    // Last switch position per period key. A period whose switch was never reported counts as off,
    // because the lookup yields null, not true.
    val switches = remember(stakeOptions) { mutableMapOf<String, Boolean>() }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = R.drawable.coin_colorful),
                contentDescription = null,
                modifier = Modifier.size(30.dp),
            )

            // weight(1f) gives the title the row width left after the icon, so a long title ends
            // in an ellipsis on one line.
            Text(
                text = stringResource(id = trivia.library.localization.R.string.staking_stake_new_plan),
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(start = 12.dp)
                    .weight(1f),
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = montserratFonts,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

        // Options with equal periods share one key in both maps, so they overwrite each other's
        // amount and switch.
        stakeOptions.forEach { option ->
            Spacer(
                modifier = Modifier
                    .height(1.dp)
                    .fillMaxWidth()
                    .background(
                        color = Color(0x80E0E6EB),
                        shape = DottedShape(step = 4.dp)
                    )
            )

            StakeOptionView(
                modifier = Modifier.padding(vertical = 8.dp),
                data = option,
                onSwitch = { period, isOn ->
                    switches[period.toString()] = isOn
                    val updatedMap = mutableMapOf<String, BigDecimal>()
                    amounts.forEach { entry ->
                        if (switches[entry.key] == true) {
                            // Example: amounts {"30"=5, "60"=2} and switches {"30"=true,
                            // "60"=false} produce {"30"=5}. Switching on a period with no amount
                            // yet adds nothing, since the loop walks amounts only.
                            updatedMap[entry.key] = entry.value
                        }
                    }
                    onTotalAmountChange(updatedMap)
                },
                onAmountChange = { period, amount ->
                    amounts[period.toString()] = amount
                    val updatedMap = mutableMapOf<String, BigDecimal>()
                    amounts.forEach { entry ->
                        if (switches[entry.key] == true) {
                            // Same filter as the switch callback, so the result depends only on
                            // both maps, whichever callback ran last.
                            updatedMap[entry.key] = entry.value
                        }
                    }
                    onTotalAmountChange(updatedMap)
                }
            )
        }
    }
}

/** A sample option for the previews. */
private fun StakeOptionUIModel.Companion.mock() =
    StakeOptionUIModel(StakeOptionState.Enabled, 30, "30", "12.5", BigDecimal("12.5"), BigDecimal("0.0022"), BigDecimal.ONE, BigDecimal(100_000))

/**
 * Shows three identical sample options inside the app theme. They share one period key, so their
 * entries overwrite each other in both maps.
 */
@Preview
@Composable
private fun PreviewAll1() {
    TriviaTheme {
        StakeOptionsListView(
            modifier = Modifier,
            stakeOptions = listOf(
                StakeOptionUIModel.mock(),
                StakeOptionUIModel.mock(),
                StakeOptionUIModel.mock()
            ),
            onTotalAmountChange = {}
        )
    }
}
