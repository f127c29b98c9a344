/*
 * Builds one sample rendering of StakeOptionsListView on a black 350 dp wide box. It passes three
 * options with periods 7, 30 and 90; the first two are Enabled and the last is Disabled, and
 * interest falls from 20 to 5 as the period grows. The onTotalAmountChange callback is a no-op, so
 * any amount change the list reports is dropped.
 */
package trivia.flow.earning.staking.add_remove

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import trivia.ui_adapter.earning.model.StakeOptionState
import trivia.ui_adapter.earning.model.StakeOptionUIModel

internal object StakeOptionsListViewComposables {

    /**
     * Each option carries both a numeric value and its display text for period and interest. Here
     * both are written by hand and must be kept consistent, since nothing in this code derives one
     * from the other.
     */
    val stakeOptionsListLambda: @Composable () -> Unit = {
        StakeOptionsListView(
            modifier = Modifier
                .background(Color.Black)
                .width(350.dp),
            stakeOptions = listOf(
                StakeOptionUIModel(
                    state = StakeOptionState.Enabled,
                    period = 7,
                    periodAsText = "7",
                    interestAsText = "20",
                    interest = 20.toBigDecimal(),
                    triviaUSDTPrice = BigDecimal("0.003"),
                    min = BigDecimal.ONE,
                    max = BigDecimal.ONE.negate(),
                ),
                StakeOptionUIModel(
                    state = StakeOptionState.Enabled,
                    period = 30,
                    periodAsText = "30",
                    interestAsText = "10",
                    interest = 10.toBigDecimal(),
                    triviaUSDTPrice = BigDecimal("0.003"),
                    min = BigDecimal.ONE,
                    max = BigDecimal.ONE.negate(),
                ),
                StakeOptionUIModel(
                    state = StakeOptionState.Disabled,
                    period = 90,
                    periodAsText = "90",
                    interestAsText = "5",
                    interest = 5.toBigDecimal(),
                    triviaUSDTPrice = BigDecimal("0.003"),
                    min = BigDecimal.ONE,
                    max = BigDecimal.ONE.negate(),
                )
            ),
            onTotalAmountChange = {},
        )
    }
}
