/*
 * Builds top-level composable lambdas that render dailyLoginView under fixed inputs: a
 * DailyLoginViewState, an optional DailyLoginViewInfo holding a reward list and currentDay, and a
 * modifier. The list sizes cover empty, three and seven entries. currentDay takes the values 0, 1,
 * 4 and 8, the last one greater than the seven-entry list's size. The four states WaitingForClaim,
 * Loading, Claiming and Error each appear, and one preview passes null info. Every seven-entry
 * preview repeats the same list, so those previews differ only in state and currentDay, and
 * editing one copy leaves the others unchanged.
 */
package trivia.flow.home.daily_login

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import trivia.feature.home.domain.model.DailyLoginReward
import trivia.ui_adapter.home.model.DailyLoginViewInfo
import trivia.ui_adapter.home.model.DailyLoginViewState

@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginViewEmptyPreview =
    @Composable() {
        // width fixes the box at 400dp, then wrapContentSize lets the view measure narrower than
        // that and centers it. Height is not fixed by this chain, and every preview in this file
        // uses the same chain. In this empty case the info object exists, but its reward list is
        // empty and currentDay is 0, as opposed to the null info in dailyLoginViewNoInfoPreview.
        dailyLoginView(
            modifier = Modifier.width(400.dp).wrapContentSize(),
            state = DailyLoginViewState.WaitingForClaim,
            info =
                DailyLoginViewInfo(
                    rewards = listOf(),
                    currentDay = 0,
                ),
        )
    }

/**
 * The three entries here are the first three of the seven-entry list used further down, so this
 * preview shows a partial list at day 0 in WaitingForClaim.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginViewFewRewardsPreview =
    @Composable() {
        // Entry one sets all four counts with no total. Entry two sets count50 and multiplier2x
        // plus a total of 120. Entry three has every count at 0 and only a total of 109. So the
        // three cover counts only, counts with a total, and total only.
        dailyLoginView(
            modifier = Modifier.width(400.dp).wrapContentSize(),
            state = DailyLoginViewState.WaitingForClaim,
            info =
                DailyLoginViewInfo(
                    rewards =
                        listOf(
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                        ),
                    currentDay = 0,
                ),
        )
    }

/**
 * This is the full seven-entry list at currentDay 0 in WaitingForClaim. The same list, entry for
 * entry, reappears in every later preview except the null-info one, so a change meant for all of
 * them has to be made in each copy.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginViewPreview =
    @Composable() {
        // Entries four and five repeat entries one and two. Entry six sets only count20 with a
        // total of 109, and entry seven sets count20 and count50 with the same total. The three
        // entries with a 109 total therefore differ only in their counts: none, one, and two.
        dailyLoginView(
            modifier = Modifier.width(400.dp).wrapContentSize(),
            state = DailyLoginViewState.WaitingForClaim,
            info =
                DailyLoginViewInfo(
                    rewards =
                        listOf(
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 1L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                        ),
                    currentDay = 0,
                ),
        )
    }

/**
 * Identical to dailyLoginViewPreview except that currentDay is 1, so comparing the two isolates
 * the effect of moving from day 0 to day 1.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginViewDay1Preview =
    @Composable() {
        // State stays WaitingForClaim across all the day previews, so within this group only
        // currentDay varies.
        dailyLoginView(
            modifier = Modifier.width(400.dp).wrapContentSize(),
            state = DailyLoginViewState.WaitingForClaim,
            info =
                DailyLoginViewInfo(
                    rewards =
                        listOf(
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 1L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                        ),
                    currentDay = 1,
                ),
        )
    }

/**
 * currentDay 4 lies inside the seven-entry list whether days count from 0 or from 1, and it has
 * entries on both sides of it.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginViewDay4Preview =
    @Composable() {
        // Rewards and state match the day-0 and day-1 previews entry for entry.
        dailyLoginView(
            modifier = Modifier.width(400.dp).wrapContentSize(),
            state = DailyLoginViewState.WaitingForClaim,
            info =
                DailyLoginViewInfo(
                    rewards =
                        listOf(
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 1L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                        ),
                    currentDay = 4,
                ),
        )
    }

/**
 * currentDay 8 is greater than the list size of 7, so it lies beyond both a 0-based last index of
 * 6 and a 1-based last day of 7. This preview shows the view's output for a day past the end of
 * the rewards.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginViewDay8Preview =
    @Composable() {
        // The seven entries and the state match dailyLoginViewDay4Preview, and only currentDay
        // changes from 4 to 8.
        dailyLoginView(
            modifier = Modifier.width(400.dp).wrapContentSize(),
            state = DailyLoginViewState.WaitingForClaim,
            info =
                DailyLoginViewInfo(
                    rewards =
                        listOf(
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 1L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                        ),
                    currentDay = 8,
                ),
        )
    }

/**
 * This is the only preview where info is null, so the view receives neither a reward list nor a
 * current day, while the state is still WaitingForClaim.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginViewNoInfoPreview =
    @Composable() {
        dailyLoginView(
            modifier = Modifier.width(400.dp).wrapContentSize(),
            state = DailyLoginViewState.WaitingForClaim,
            info = null,
        )
    }

/**
 * Loading state with the same seven entries and currentDay 8 as dailyLoginViewDay8Preview, so only
 * the state differs from that preview.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginViewLoadingPreview =
    @Composable() {
        // Full data is passed even though the state is Loading, so the preview shows the view's
        // output for this state when rewards are already present rather than with an empty list.
        dailyLoginView(
            modifier = Modifier.width(400.dp).wrapContentSize(),
            state = DailyLoginViewState.Loading,
            info =
                DailyLoginViewInfo(
                    rewards =
                        listOf(
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 1L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                        ),
                    currentDay = 8,
                ),
        )
    }

/**
 * Claiming state, otherwise built from the same inputs as the Loading preview.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginViewClaimingPreview =
    @Composable() {
        // Claiming and Loading are separate values of DailyLoginViewState, so each gets its own
        // preview even with equal data.
        dailyLoginView(
            modifier = Modifier.width(400.dp).wrapContentSize(),
            state = DailyLoginViewState.Claiming,
            info =
                DailyLoginViewInfo(
                    rewards =
                        listOf(
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 1L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                        ),
                    currentDay = 8,
                ),
        )
    }

/**
 * Error state, otherwise built from the same inputs as the Loading and Claiming previews. Together
 * with dailyLoginViewDay8Preview, these four show all four states against one fixed data set.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginViewErrorPreview =
    @Composable() {
        // Keeping currentDay at 8 here, as in the other non-waiting previews, means a difference
        // between the four state previews comes only from the state argument.
        dailyLoginView(
            modifier = Modifier.width(400.dp).wrapContentSize(),
            state = DailyLoginViewState.Error,
            info =
                DailyLoginViewInfo(
                    rewards =
                        listOf(
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 2L,
                                count100 = 3L,
                                multiplier2x = 4L,
                                totalReward = null,
                            ),
                            DailyLoginReward(
                                count20 = 0L,
                                count50 = 2L,
                                count100 = 0L,
                                multiplier2x = 4L,
                                totalReward = BigDecimal("120"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 0L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                            DailyLoginReward(
                                count20 = 1L,
                                count50 = 1L,
                                count100 = 0L,
                                multiplier2x = 0L,
                                totalReward = BigDecimal("109"),
                            ),
                        ),
                    currentDay = 8,
                ),
        )
    }
