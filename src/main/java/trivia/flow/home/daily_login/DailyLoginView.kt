/*
 * Renders a daily-login reward panel in Compose: a loading spinner, an error message, or a grid of
 * up to seven day tiles. The state is checked first, so Loading and Error win even when info is
 * present. Any other state falls through to the info check, and if info is null or its rewards
 * list is empty, nothing is drawn. The grid puts days one to six in rows of two and gives day
 * seven a row of its own. Each tile gets its reward by index and a claimed flag worked out from
 * currentDay, and the private previews feed fixed seven-reward lists under TriviaTheme with
 * different days and states.
 */
package trivia.flow.home.daily_login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.math.BigDecimal
import trivia.feature.home.domain.model.DailyLoginReward
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.santralFonts
import trivia.library.localization.R
import trivia.ui_adapter.home.model.DailyLoginViewInfo
import trivia.ui_adapter.home.model.DailyLoginViewState

/**
 * Everything drawn comes from the three parameters. The caller's modifier goes only on the
 * outermost container of whichever branch is chosen (the Box or the Column), never on the
 * individual tiles, which each build their own Modifier.
 */
@Composable
fun DailyLoginView(
    modifier: Modifier,
    state: DailyLoginViewState,
    info: DailyLoginViewInfo?
) {
    // This is a when with no subject and no else. Branches are tested top to bottom and the first
    // true one wins. When none matches, for example WaitingForClaim or Claiming with null info,
    // the composable emits no UI at all.
    when {
        // This is checked before info is looked at, so Loading shows the spinner even if info is
        // non-null and holds rewards.
        state == DailyLoginViewState.Loading -> {
            // The 200dp height is chained after the caller's modifier. The Error box is built the
            // same way, so switching between these two placeholders keeps the panel at the same
            // height.
            Box(
                modifier = modifier
                    .height(200.dp),
            ) {
                // An indeterminate spinner, since no progress value is passed. It is 36dp square
                // with a 4dp stroke and is centred through the BoxScope align.
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(36.dp)
                        .align(Alignment.Center),
                    color = Color.White,
                    strokeWidth = 4.dp,
                )
            }
        }

        // This is reached only when the state is not Loading. Like Loading, it ignores info
        // entirely, so a caller may pass null here.
        state == DailyLoginViewState.Error -> {
            // The same 200dp box as Loading, built on the caller's modifier, with the message
            // centred instead of the spinner.
            Box(
                modifier = modifier
                    .height(200.dp),
            ) {
                // wrapContentSize lets the text measure to its own size, so align can centre it
                // inside the 200dp box. The string comes from the imported localization module's
                // R.
                Text(
                    text = stringResource(R.string.error),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = santralFonts,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Center)
                )
            }
        }

        // Every state other than Loading and Error reaches here, including Claiming, and the grid
        // is drawn the same way for each because state is not passed further down. The isNotEmpty
        // check means a list with zero rewards draws nothing rather than an empty column.
        info != null && info.rewards.isNotEmpty() -> {
            // Rows stack top-down and start-aligned. A row is added only when the list is long
            // enough to fill its first tile, so short lists produce fewer rows rather than empty
            // ones.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = modifier
            ) {
                // The first row is emitted unconditionally, which is sound because this branch
                // guarantees at least one reward. It has no top padding, while every later row
                // adds 4dp above itself.
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Each tile is guarded by a size check on its index, so the rewards[i] read
                    // below never runs past the end of the list. With a single reward, only day 1
                    // appears.
                    if (info.rewards.size > 0) {
                        // The day number is passed as the string "1" into the daily_login_day
                        // resource. claimed is true only for days strictly before currentDay: with
                        // currentDay 3, day 1 (1 < 3) and day 2 are claimed and day 3 is not.
                        // weight(1f) on both tiles of the row gives them equal shares of the width
                        // left after the 8dp spacing.
                        DailyLoginItem(
                            text = stringResource(
                                R.string.daily_login_day,
                                "1"
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .height(98.dp),
                            reward = info.rewards[0],
                            claimed = 1 < info.currentDay,
                            showBigCoin = false,
                        )
                    }

                    // Day 2 completes the first row and needs at least two rewards.
                    if (info.rewards.size > 1) {
                        // This tile is set up like day 1, with index 1 and claimed when 2 <
                        // currentDay. With currentDay 2, only day 1 shows as claimed.
                        DailyLoginItem(
                            text = stringResource(
                                R.string.daily_login_day,
                                "2"
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .height(98.dp),
                            reward = info.rewards[1],
                            claimed = 2 < info.currentDay,
                            showBigCoin = false,
                        )
                    }
                }

                // The second row exists only with at least three rewards. The 4dp top padding is
                // the vertical gap between rows, and spacedBy(8.dp) is the horizontal gap between
                // its two tiles.
                if (info.rewards.size > 2) {
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        modifier = Modifier.padding(top = 4.dp),
                    ) {
                        if (info.rewards.size > 2) {
                            // Days 3 and 4 follow the first row's pattern: index is the day minus
                            // one, and the tile is claimed when the day is below currentDay. For
                            // currentDay 4, day 3 is claimed (3 < 4) and day 4 is not, so the tile
                            // for the current day itself always shows unclaimed.
                            DailyLoginItem(
                                text = stringResource(
                                    R.string.daily_login_day,
                                    "3"
                                ),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                                    .height(98.dp),
                                reward = info.rewards[2],
                                claimed = 3 < info.currentDay,
                                showBigCoin = false,
                            )
                        }

                        // With exactly three rewards, day 3 is the only child of this row.
                        if (info.rewards.size > 3) {
                            // Day 4 reads rewards[3] and shares the row with day 3 through equal
                            // weights.
                            DailyLoginItem(
                                text = stringResource(
                                    R.string.daily_login_day,
                                    "4"
                                ),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                                    .height(98.dp),
                                reward = info.rewards[3],
                                claimed = 4 < info.currentDay,
                                showBigCoin = false,
                            )
                        }
                    }
                }

                // The third row, holding days 5 and 6, needs at least five rewards.
                if (info.rewards.size > 4) {
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        modifier = Modifier.padding(top = 4.dp),
                    ) {
                        if (info.rewards.size > 4) {
                            // Day 5 reads rewards[4]. In each block the label string, the index
                            // and the number in the claimed comparison are written separately, so
                            // changing one tile's day means updating all three together.
                            DailyLoginItem(
                                text = stringResource(
                                    R.string.daily_login_day,
                                    "5"
                                ),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                                    .height(98.dp),
                                reward = info.rewards[4],
                                claimed = 5 < info.currentDay,
                                showBigCoin = false,
                            )
                        }

                        // Day 6 reads index 5 and is present only with six or more rewards.
                        if (info.rewards.size > 5) {
                            DailyLoginItem(
                                text = stringResource(
                                    R.string.daily_login_day,
                                    "6"
                                ),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                                    .height(98.dp),
                                reward = info.rewards[5],
                                claimed = 6 < info.currentDay,
                                showBigCoin = false,
                            )
                        }
                    }
                }

                // The last row holds day 7 alone and needs a seventh reward. Any rewards past
                // index 6 are never shown, because no tile reads them.
                if (info.rewards.size > 6) {
                    // This row uses Arrangement.Start rather than spacedBy because it has a single
                    // child. Its top padding matches the other rows.
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start,
                        modifier = Modifier.padding(top = 4.dp),
                    ) {
                        if (info.rewards.size > 6) {
                            // Day 7 differs from the other tiles in two ways: it has no weight,
                            // only fillMaxWidth, and showBigCoin is true here and false on every
                            // other tile. With currentDay 8, 7 < 8 makes it claimed, so currentDay
                            // must exceed 7 for all seven tiles to show as claimed.
                            DailyLoginItem(
                                text = stringResource(
                                    R.string.daily_login_day,
                                    "7"
                                ),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(98.dp),
                                reward = info.rewards[6],
                                claimed = 7 < info.currentDay,
                                showBigCoin = true,
                            )
                        }
                    }
                }
            }
        }
    }
}

// region Previews
@Composable
@Preview
private fun PrRewardNone() {
    // PrRewardNone shows WaitingForClaim with seven rewards and currentDay 0, so every tile is
    // unclaimed (1 < 0 is false). Each reward sets only coinCount and leaves the extra health,
    // double answer, pass and VIP ticket counts null.
    TriviaTheme {
        DailyLoginView(
            state = DailyLoginViewState.WaitingForClaim,
            info = DailyLoginViewInfo(
                rewards = listOf(
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(3),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(3),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(5),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(10),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(5),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(15),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(20),
                    ),
                ),
                currentDay = 0,
            ),
            modifier = Modifier,
        )
    }
}

/**
 * PrRewardHalf uses currentDay 3, which marks days 1 and 2 claimed and leaves days 3 to 7
 * unclaimed.
 */
@Composable
@Preview
private fun PrRewardHalf() {
    TriviaTheme {
        DailyLoginView(
            state = DailyLoginViewState.WaitingForClaim,
            info = DailyLoginViewInfo(
                rewards = listOf(
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(3),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(3),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(5),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(10),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(5),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(15),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(20),
                    ),
                ),
                currentDay = 3,
            ),
            modifier = Modifier,
        )
    }
}

/**
 * PrClaimUntil0 has the same input as PrRewardNone: currentDay 0, so nothing is claimed.
 */
@Composable
@Preview
private fun PrClaimUntil0() {
    TriviaTheme {
        DailyLoginView(
            state = DailyLoginViewState.WaitingForClaim,
            info = DailyLoginViewInfo(
                rewards = listOf(
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(3),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(3),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(5),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(10),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(5),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(15),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(20),
                    ),
                ),
                currentDay = 0,
            ),
            modifier = Modifier,
        )
    }
}

/**
 * PrClaimUntil1 uses currentDay 1 and still shows nothing claimed, because day 1 needs 1 <
 * currentDay. The first claimed tile appears at currentDay 2.
 */
@Composable
@Preview
private fun PrClaimUntil1() {
    TriviaTheme {
        DailyLoginView(
            state = DailyLoginViewState.WaitingForClaim,
            info = DailyLoginViewInfo(
                rewards = listOf(
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(3),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(3),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(5),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(10),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(5),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(15),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(20),
                    ),
                ),
                currentDay = 1,
            ),
            modifier = Modifier,
        )
    }
}

/**
 * PrClaimUntil4 shows days 1 to 3 claimed (each below 4) and days 4 to 7 unclaimed.
 */
@Composable
@Preview
private fun PrClaimUntil4() {
    TriviaTheme {
        DailyLoginView(
            state = DailyLoginViewState.WaitingForClaim,
            info = DailyLoginViewInfo(
                rewards = listOf(
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(3),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(3),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(5),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(10),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(5),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(15),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(20),
                    ),
                ),
                currentDay = 4,
            ),
            modifier = Modifier,
        )
    }
}

/**
 * PrClaimUntil8 uses currentDay 8, which is above every day number, so all seven tiles render
 * claimed, including the big-coin day 7.
 */
@Composable
@Preview
private fun PrClaimUntil8() {
    TriviaTheme {
        DailyLoginView(
            state = DailyLoginViewState.WaitingForClaim,
            info = DailyLoginViewInfo(
                rewards = listOf(
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(3),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(3),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(5),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(10),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(5),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(15),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(20),
                    ),
                ),
                currentDay = 8,
            ),
            modifier = Modifier,
        )
    }
}

/**
 * In PrStateLoading, null info is fine because the Loading branch is chosen before info is read.
 */
@Composable
@Preview
private fun PrStateLoading() {
    TriviaTheme {
        DailyLoginView(
            state = DailyLoginViewState.Loading,
            info = null,
            modifier = Modifier,
        )
    }
}

/**
 * In PrStateClaiming, Claiming matches neither placeholder branch, so with non-empty info it
 * renders the same grid as WaitingForClaim with currentDay 0.
 */
@Composable
@Preview
private fun PrStateClaiming() {
    TriviaTheme {
        DailyLoginView(
            state = DailyLoginViewState.Claiming,
            info = DailyLoginViewInfo(
                rewards = listOf(
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(3),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(3),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(5),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(10),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(5),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(15),
                    ),
                    DailyLoginReward(
                        extraHealthCount = null, doubleAnswerCount = null, passCount = null, vipTicketCount = null,
                        coinCount = BigDecimal(20),
                    ),
                ),
                currentDay = 0,
            ),
            modifier = Modifier,
        )
    }
}

/**
 * PrStateError passes null info, since the Error branch also ignores info.
 */
@Composable
@Preview
private fun PrStateError() {
    TriviaTheme {
        DailyLoginView(
            state = DailyLoginViewState.Error,
            info = null,
            modifier = Modifier,
        )
    }
}

/**
 * PrStateInfoNull passes WaitingForClaim with null info, which matches no branch of the when, so
 * this preview renders nothing.
 */
@Composable
@Preview
private fun PrStateInfoNull() {
    TriviaTheme {
        DailyLoginView(
            state = DailyLoginViewState.WaitingForClaim,
            info = null,
            modifier = Modifier,
        )
    }
}
// endregion
