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

/**
 * Preview content for StakeOptionsListView.
 */
internal object StakeOptionsListViewComposables {

    /**
     * Three options with durations 7, 30 and 90, two Enabled and one Disabled, so both states
     * render in one list 350 dp wide. minStakeNotMet does nothing here.
     */
    val stakeOptionsListLambda: @Composable () -> Unit = {
        StakeOptionsListView(
            modifier = Modifier
                .background(Color.Black)
                .width(350.dp),
            stakeOptions = listOf(
                StakeOptionUIModel(
                    state = StakeOptionState.Enabled,
                    minDuration = 7,
                    maxDuration = "7",
                    averageAPY = "20",
                    dailyRateOnMonth = 20.toBigDecimal(),
                    dailyRateOnYear = BigDecimal("0.003"),
                    minAPY = BigDecimal.ONE,
                    maxAPY = BigDecimal.ONE.negate(),
                ),
                StakeOptionUIModel(
                    state = StakeOptionState.Enabled,
                    minDuration = 30,
                    maxDuration = "30",
                    averageAPY = "10",
                    dailyRateOnMonth = 10.toBigDecimal(),
                    dailyRateOnYear = BigDecimal("0.003"),
                    minAPY = BigDecimal.ONE,
                    maxAPY = BigDecimal.ONE.negate(),
                ),
                StakeOptionUIModel(
                    state = StakeOptionState.Disabled,
                    minDuration = 90,
                    maxDuration = "90",
                    averageAPY = "5",
                    dailyRateOnMonth = 5.toBigDecimal(),
                    dailyRateOnYear = BigDecimal("0.003"),
                    minAPY = BigDecimal.ONE,
                    maxAPY = BigDecimal.ONE.negate(),
                )
            ),
            minStakeNotMet = {},
        )
    }
}
