/*
 * Keeps three stored composable lambdas for the staking summary. Two of them render
 * MyStakingSummaryView with identical totals and hold the expanded flag themselves. Each remembers
 * a mutable Boolean, passes its value down and flips it in expandCollapseAction, so the view stays
 * stateless while a tap still recomposes it open or closed. They differ only in the starting
 * value, true or false. The third writes staking_new_stake as one white bold line for a Row-scoped
 * slot.
 */
package trivia.flow.earning.staking.summary

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import trivia.flow.core.compose.montserratFonts
import trivia.library.localization.R
import trivia.ui_adapter.core.model.TriviaAndUSD

object ComposableSingletonsMyStakingSummaryViewKt {

    //region Lambda-2
    val `lambda-2`: @Composable () -> Unit = @Composable {
        // remember keeps the flag across recompositions. Without it, each recomposition would
        // reset the flag to true and the toggle would never hold.
        val isExpanded = remember {
            mutableStateOf(true)
        }
        MyStakingSummaryView(
            totalStaked = TriviaAndUSD("560.00", "10.433"),
            totalEarned = TriviaAndUSD("12.00", "3.12"),
            estTotalEarnings = TriviaAndUSD("51.12", "6.54"),
            isExpanded = isExpanded.value,
            expandCollapseAction = {
                isExpanded.value = isExpanded.value.not()
            },
            newStakeAction = {}
        )
    }
    //endregion

    //region Lambda-3
    val `lambda-3`: @Composable () -> Unit = @Composable {
        // Starts collapsed. One tap turns false into true through not(), and a second tap turns it
        // back.
        val isExpanded = remember {
            mutableStateOf(false)
        }
        MyStakingSummaryView(
            totalStaked = TriviaAndUSD("560.00", "10.433"),
            totalEarned = TriviaAndUSD("12.00", "3.12"),
            estTotalEarnings = TriviaAndUSD("51.12", "6.54"),
            isExpanded = isExpanded.value,
            expandCollapseAction = {
                isExpanded.value = isExpanded.value.not()
            },
            newStakeAction = {}
        )
    }
    //endregion

    //region Lambda-1
    val `lambda-1`: @Composable RowScope.() -> Unit = @Composable {
        // Uses the same single-line, ellipsized styling as the cancel label; only the string
        // resource differs.
        Text(
            text = stringResource(id = R.string.staking_new_stake),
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
