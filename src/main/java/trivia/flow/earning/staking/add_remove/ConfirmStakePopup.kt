/*
 * Shows a read-only confirmation dialog for a staking plan and hands the chosen per-period amounts
 * back to the caller. The map of amounts is keyed by each option's period. Its values are summed
 * into a staked total, and that total is subtracted from the current balance to give what remains.
 * Each of the three token figures is converted to USD using the price of the first option and
 * formatted with US locale. Cancel calls the caller's callback directly. Confirm rebuilds the
 * amounts map from the option list before passing it on.
 */
package trivia.flow.earning.staking.add_remove

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.montserratFonts
import trivia.library.localization.R
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.core.model.TriviaAndUSD
import trivia.ui_adapter.earning.model.StakeOptionUIModel
import java.math.BigDecimal
import java.util.Locale

@Composable
fun ConfirmStakePopup(
    stakeOptions: List<StakeOptionUIModel>,
    stakeOptionAmounts: Map<Int, BigDecimal>,
    currentBalance: BigDecimal,
    decimalFraction: DecimalFraction,
    decimalFractionUSD: DecimalFraction,
    cancelAction: () -> Unit,
    confirmAction: (Map<Int, BigDecimal>) -> Unit
) {

    // The column scrolls, so options, cards and buttons stay reachable when the content is taller
    // than the dialog.
    Column(Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(Color.White, shape= RoundedCornerShape(10.dp))
        .padding(16.dp)
        .verticalScroll(rememberScrollState()),verticalArrangement = Arrangement.Top,horizontalAlignment = Alignment.CenterHorizontally){

        // The total is recomputed only when the map instance changes. An empty map gives zero, and
        // amounts for periods with no matching option are still counted.
        var stakedTotal by remember(stakeOptionAmounts) {
            mutableStateOf(stakeOptionAmounts.values.fold(BigDecimal.ZERO) { acc, it -> acc.add(it) }
            )
        }

        // Only the first option's price is used for every USD conversion. With no options the
        // price is zero, so all USD figures show 0.
        val decimal = remember(stakeOptions) { stakeOptions.firstOrNull()?.triviaUSDTPrice ?: BigDecimal.ZERO }


        // The remaining total is not clamped. With a balance of 100 and amounts {30: 20, 90: 50},
        // the staked total is 70 and 30 remains. Staking 120 would show -20.
        var remainingTotal by remember(currentBalance, stakedTotal) {
            mutableStateOf(currentBalance.subtract(stakedTotal))
        }

        // The rows are display-only because both callbacks are null. An option whose period has no
        // entry in the map shows zero.
        stakeOptions.forEach { model ->
            StakeOptionView(
                modifier = Modifier.padding(bottom = 8.dp).background(Color(0x4D1FCB83),shape= RoundedCornerShape(12.dp)).padding(top = 8.dp, end = 12.dp, bottom = 8.dp),
                data = model,
                decimal = stakeOptionAmounts[model.period] ?: BigDecimal.ZERO,
                onAmountChange = null,
                onSwitch = null
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {

            // The balance is converted to USD by multiplying by the price. A balance of 100 at a
            // price of 0.05 shows 100 tokens and 5 USD, each rounded to its own decimal fraction.
            val currentBalanceAmount = remember(currentBalance, decimalFraction, decimal) {
                TriviaAndUSD(
                    formatAmount(currentBalance, decimalFraction, false, Locale.US),
                    formatAmount(currentBalance.multiply(decimal), decimalFractionUSD, false, Locale.US)
                )
            }

            // The staked figure uses the same token and USD formatting as the balance card. It is
            // rebuilt when the total, the token fraction or the price changes.
            val stakedAmount = remember(stakedTotal, decimalFraction, decimal) {
                TriviaAndUSD(
                    formatAmount(stakedTotal, decimalFraction, false, Locale.US),
                    formatAmount(stakedTotal.multiply(decimal), decimalFractionUSD, false, Locale.US)
                )
            }

            // Both cards share weight 1f, so they split the row width equally at a fixed height.
            ToBeStakedCard(
                modifier = Modifier
                    .height(112.dp)
                    .weight(1f),
                title = stringResource(R.string.staking_current_balance),
                amount = currentBalanceAmount,
                isActive = false
            )

            ToBeStakedCard(
                modifier = Modifier
                    .height(112.dp)
                    .weight(1f),
                title = stringResource(R.string.staking_to_be_staked),
                amount = stakedAmount,
                isActive = false
            )
        }

        // A negative remaining total is formatted and converted to USD just like a positive one.
        val remainingAmount = remember(remainingTotal, decimalFraction, decimal) {
            TriviaAndUSD(
                formatAmount(remainingTotal, decimalFraction, false, Locale.US),
                formatAmount(remainingTotal.multiply(decimal), decimalFractionUSD, false, Locale.US)
            )
        }

        ToBeLeftCard(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .height(72.dp),

            amount = remainingAmount
        )

        Text(textAlign = TextAlign.Center, modifier = Modifier.padding(top = 8.dp).wrapContentWidth(), text = stringResource(R.string.staking_are_you_sure), color = Color.Black, fontWeight = FontWeight.Bold, fontFamily = montserratFonts, fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)

        Row (modifier=Modifier
            .padding(vertical = 8.dp)
            .fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)){

            Button(onClick = cancelAction, modifier = Modifier.wrapContentHeight().weight(1f), shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFFE8166E)), contentPadding = PaddingValues(horizontal = 0.dp, vertical = 12.dp), content = ConfirmStakePopupComposables.confirmStakeCancelLambda)

            // The map sent on confirm is keyed only by the listed options' periods. Missing
            // periods are sent as zero, and map keys with no matching option are dropped. If two
            // options share a period, the later one's entry is the one kept.
            Button(onClick = {confirmAction(stakeOptions.associate { it.period to (stakeOptionAmounts[it.period] ?: BigDecimal.ZERO) })}, modifier = Modifier.wrapContentHeight().weight(1f), shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF1FCB83)), contentPadding = PaddingValues(horizontal = 0.dp, vertical = 12.dp), content = ConfirmStakePopupComposables.confirmStakeConfirmLambda)

        }
    }
}


@Preview
@Composable
private fun PreviewAll1() {
    TriviaTheme {
    }
}
