/*
 * Keeps five stored composable lambdas for the stake card. Four of them draw MyStakeView in a
 * fixed 250 dp square with the same staked and earning amounts, period and interest, and differ in
 * state and end text: Active(false), Active(true), Awarded and Cancelled. Their cancelAction is
 * empty, so a cancel tap in them does nothing. The fifth draws the staking_cancel string as a
 * single white bold line. Its RowScope receiver means it can only be invoked inside a Row-scoped
 * content slot.
 */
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

object ComposableSingletonsMyStakeViewKt {

    /**
     * Active(false) with stakeEndAt written as remaining time. createdAt is fixed at 0L, so
     * nothing here changes between recompositions.
     */
    val `lambda-2`: @Composable () -> Unit = @Composable {
        MyStakeView(
            modifier = Modifier
                .size(250.dp),
            data = MyStakeUIModel(
                stakeId = "1",
                staked = TriviaAndUSD("560.00", "10.433"),
                earning = TriviaAndUSD("12.00", "3.12"),
                state = StakeState.Active(false),
                period = "7 Days",
                interestAsText = "14.67",
                stakeEndAt = "5 Days 14 Hours",
                createdAt = 0L
            ),
            cancelAction = {}
        )
    }

    /**
     * Same data as lambda-2 except for the Active flag, which lets the two flag values be rendered
     * side by side.
     */
    val `lambda-3`: @Composable () -> Unit = @Composable {
        MyStakeView(
            modifier = Modifier
                .size(250.dp),
            data = MyStakeUIModel(
                stakeId = "1",
                staked = TriviaAndUSD("560.00", "10.433"),
                earning = TriviaAndUSD("12.00", "3.12"),
                state = StakeState.Active(true),
                period = "7 Days",
                interestAsText = "14.67",
                stakeEndAt = "5 Days 14 Hours",
                createdAt = 0L
            ),
            cancelAction = {}
        )
    }

    /**
     * In the Awarded case, stakeEndAt holds a date instead of a remaining duration. MyStakeView
     * gets it as a plain String, so the field accepts either form without parsing.
     */
    val `lambda-4`: @Composable () -> Unit = @Composable {
        MyStakeView(
            modifier = Modifier
                .size(250.dp),
            data = MyStakeUIModel(
                stakeId = "1",
                staked = TriviaAndUSD("560.00", "10.433"),
                earning = TriviaAndUSD("12.00", "3.12"),
                state = StakeState.Awarded,
                period = "7 Days",
                interestAsText = "14.67",
                stakeEndAt = "03.12.2021",
                createdAt = 0L
            ),
            cancelAction = {}
        )
    }

    /**
     * Cancelled state. It matches the awarded sample except for the state and the date text.
     */
    val `lambda-5`: @Composable () -> Unit = @Composable {
        MyStakeView(
            modifier = Modifier
                .size(250.dp),
            data = MyStakeUIModel(
                stakeId = "1",
                staked = TriviaAndUSD("560.00", "10.433"),
                earning = TriviaAndUSD("12.00", "3.12"),
                state = StakeState.Cancelled,
                period = "7 Days",
                interestAsText = "14.67",
                stakeEndAt = "11.01.2023",
                createdAt = 0L
            ),
            cancelAction = {}
        )
    }

    //region Lambda-1
    val `lambda-1`: @Composable RowScope.() -> Unit = @Composable {
        // softWrap false together with maxLines 1 and Ellipsis keeps a long translation on one
        // line, cut with an ellipsis, instead of making the row taller.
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
