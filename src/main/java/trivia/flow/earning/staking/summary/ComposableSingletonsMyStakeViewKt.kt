package trivia.flow.earning.staking.summary

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import trivia.flow.core.compose.montserratFonts
import trivia.library.localization.R
import trivia.ui_adapter.core.model.TriviaAndUSD
import trivia.ui_adapter.earning.model.MyStakeUIModel
import trivia.ui_adapter.earning.model.StakeState

/**
 * Sample MyStakeView renderings at 250 dp, one per stake state, all with the same amounts and zero
 * progress. Their cancel callbacks do nothing.
 */
object ComposableSingletonsMyStakeViewKt {

    /**
     * Active with false. This differs from lambda-3 only in that flag, so the two can be compared
     * side by side.
     */
    val `lambda-2`: @Composable () -> Unit = @Composable {
        MyStakeView(
            modifier = Modifier
                .size(250.dp),
            stake = MyStakeUIModel(
                id = "1",
                amountTrivia = TriviaAndUSD("560.00", "10.433"),
                rewardTrivia = TriviaAndUSD("12.00", "3.12"),
                state = StakeState.Active(false),
                stakingPeriod = "7 Days",
                yearlyInterest = "14.67",
                daysLeft = "5 Days 14 Hours",
                progress = 0L
            ),
            onCancelStakingClicked = {}
        )
    }

    val `lambda-3`: @Composable () -> Unit = @Composable {
        MyStakeView(
            modifier = Modifier
                .size(250.dp),
            stake = MyStakeUIModel(
                id = "1",
                amountTrivia = TriviaAndUSD("560.00", "10.433"),
                rewardTrivia = TriviaAndUSD("12.00", "3.12"),
                state = StakeState.Active(true),
                stakingPeriod = "7 Days",
                yearlyInterest = "14.67",
                daysLeft = "5 Days 14 Hours",
                progress = 0L
            ),
            onCancelStakingClicked = {}
        )
    }

    /**
     * Awarded: daysLeft holds a date string here rather than a remaining duration. The field
     * therefore carries any text the state needs.
     */
    val `lambda-4`: @Composable () -> Unit = @Composable {
        MyStakeView(
            modifier = Modifier
                .size(250.dp),
            stake = MyStakeUIModel(
                id = "1",
                amountTrivia = TriviaAndUSD("560.00", "10.433"),
                rewardTrivia = TriviaAndUSD("12.00", "3.12"),
                state = StakeState.Awarded,
                stakingPeriod = "7 Days",
                yearlyInterest = "14.67",
                daysLeft = "03.12.2021",
                progress = 0L
            ),
            onCancelStakingClicked = {}
        )
    }

    /**
     * Cancelled: like Awarded, it passes a date string through daysLeft.
     */
    val `lambda-5`: @Composable () -> Unit = @Composable {
        MyStakeView(
            modifier = Modifier
                .size(250.dp),
            stake = MyStakeUIModel(
                id = "1",
                amountTrivia = TriviaAndUSD("560.00", "10.433"),
                rewardTrivia = TriviaAndUSD("12.00", "3.12"),
                state = StakeState.Cancelled,
                stakingPeriod = "7 Days",
                yearlyInterest = "14.67",
                daysLeft = "11.01.2023",
                progress = 0L
            ),
            onCancelStakingClicked = {}
        )
    }

    //region Lambda-1
    val `lambda-1`: @Composable RowScope.() -> Unit = @Composable {
        // Cancel label on one line without wrapping. Text that does not fit in the row is cut with
        // an ellipsis rather than pushing the row taller.
        Text(
            text = stringResource(id = R.string.staking_cancel),
            modifier = Modifier.wrapContentSize(),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = montserratFonts,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
    //endregion
}
