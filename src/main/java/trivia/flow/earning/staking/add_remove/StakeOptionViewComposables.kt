/*
 * Builds four sample renderings of StakeOptionView: one each for the Enabled, Disabled and
 * Stateless states, plus a Stateless variant with a decimal argument. All use period 7 with the
 * same price, min and max, so they differ only in state, interest and the surrounding modifiers.
 * The Enabled and Disabled entries sit on a black 300 dp box, while the Stateless ones are drawn
 * on a rounded panel inset inside a white one.
 */
package trivia.flow.earning.staking.add_remove

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import trivia.ui_adapter.earning.model.StakeOptionState
import trivia.ui_adapter.earning.model.StakeOptionUIModel

internal object StakeOptionViewComposables {

    /**
     * Width fixes the box at 300 dp and the black background fills that box, so swapping these two
     * modifiers would not change what is drawn.
     */
    val stakeOptionEnabledLambda: @Composable () -> Unit = {
        StakeOptionView(
            modifier = Modifier
                .background(Color.Black)
                .width(300.dp),
            data = StakeOptionUIModel(
                state = StakeOptionState.Enabled,
                period = 7,
                periodAsText = "7",
                interestAsText = "100",
                interest = 100.toBigDecimal(),
                triviaUSDTPrice = BigDecimal("0.003"),
                min = BigDecimal.ONE,
                max = BigDecimal.ONE.negate(),
            )
        )
    }

    /**
     * Differs from the Enabled entry only in state and in interest, which is 10 with the text
     * "10".
     */
    val stakeOptionDisabledLambda: @Composable () -> Unit = {
        StakeOptionView(
            modifier = Modifier
                .background(Color.Black)
                .width(300.dp),
            data = StakeOptionUIModel(
                state = StakeOptionState.Disabled,
                period = 7,
                periodAsText = "7",
                interestAsText = "10",
                interest = 10.toBigDecimal(),
                triviaUSDTPrice = BigDecimal("0.003"),
                min = BigDecimal.ONE,
                max = BigDecimal.ONE.negate(),
            )
        )
    }

    /**
     * Modifiers apply from the outside in. White fills the 300 dp width, 8 dp padding insets it,
     * the 10 dp rounded background is drawn in what remains, and another 4 dp of padding follows.
     * The option's content therefore gets 300 − 16 − 8 = 276 dp of width.
     */
    val stakeOptionStatelessLambda: @Composable () -> Unit = {
        StakeOptionView(
            modifier = Modifier
                .width(300.dp)
                .background(Color.White)
                .padding(8.dp)
                .background(
                    color = Color(0x4D1FCB83),
                    shape = RoundedCornerShape(10.dp),
                )
                .padding(horizontal = 4.dp, vertical = 4.dp),
            data = StakeOptionUIModel(
                state = StakeOptionState.Stateless,
                period = 7,
                periodAsText = "7",
                interestAsText = "5",
                interest = 5.toBigDecimal(),
                triviaUSDTPrice = BigDecimal("0.003"),
                min = BigDecimal.ONE,
                max = BigDecimal.ONE.negate(),
            ),
        )
    }

    /**
     * Uses the same modifiers and data as the Stateless entry, except for decimal = 1000.12, so
     * comparing the two shows what that argument adds.
     */
    val stakeOptionBalanceLambda: @Composable () -> Unit = {
        StakeOptionView(
            modifier = Modifier
                .width(300.dp)
                .background(Color.White)
                .padding(8.dp)
                .background(
                    color = Color(0x4D1FCB83),
                    shape = RoundedCornerShape(10.dp),
                )
                .padding(horizontal = 4.dp, vertical = 4.dp),
            data = StakeOptionUIModel(
                state = StakeOptionState.Stateless,
                period = 7,
                periodAsText = "7",
                interestAsText = "5",
                interest = 5.toBigDecimal(),
                triviaUSDTPrice = BigDecimal("0.003"),
                min = BigDecimal.ONE,
                max = BigDecimal.ONE.negate(),
            ),
            decimal = BigDecimal("1000.12"),
        )
    }
}
