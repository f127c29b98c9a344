/*
 * Defines a set of top-level composable lambdas, each rendering one DailyLoginItem with a fixed
 * DailyLoginReward, a day label, and the isClaimed and isLastDay flags. Each preview changes a few
 * inputs from the ones around it. Together they cover all four counts set, the 20 or 50 count
 * alone or together, no counts, a total with and without counts, and both flags. Every value is
 * built once when the file's properties initialize and can be invoked only inside a composition.
 */
package trivia.flow.home.daily_login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import trivia.feature.home.domain.model.DailyLoginReward

@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginItemClaimedPreview =
    @Composable() {
        // Modifiers apply in chain order, so the background color is painted inside the size set
        // before it. Every non-last-day preview here uses this same 150dp/200dp chain and
        // background color. The last-day previews widen to 350dp. This preview is the claimed
        // case: counts 1, 2, 3 and 4 with no total.
        DailyLoginItem(
            modifier = Modifier.size(150.dp).width(200.dp).background(Color(0xFF07001A)),
            dayNumber = "Day 1",
            rewards =
                DailyLoginReward(
                    count20 = 1L,
                    count50 = 2L,
                    count100 = 3L,
                    multiplier2x = 4L,
                    totalReward = null,
                ),
            isClaimed = true,
            isLastDay = false,
        )
    }

/**
 * Uses the same rewards as the claimed preview, with isClaimed false and the label changed to Day
 * 2, giving an unclaimed baseline to compare against.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginItemPreview =
    @Composable() {
        DailyLoginItem(
            modifier = Modifier.size(150.dp).width(200.dp).background(Color(0xFF07001A)),
            dayNumber = "Day 2",
            rewards =
                DailyLoginReward(
                    count20 = 1L,
                    count50 = 2L,
                    count100 = 3L,
                    multiplier2x = 4L,
                    totalReward = null,
                ),
            isClaimed = false,
            isLastDay = false,
        )
    }

/**
 * In the last-day case, isLastDay is true and the width rises to 350dp, while the rewards match
 * the two previews above.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginItemLastDayPreview =
    @Composable() {
        DailyLoginItem(
            modifier = Modifier.size(150.dp).width(350.dp).background(Color(0xFF07001A)),
            dayNumber = "Day 7",
            rewards =
                DailyLoginReward(
                    count20 = 1L,
                    count50 = 2L,
                    count100 = 3L,
                    multiplier2x = 4L,
                    totalReward = null,
                ),
            isClaimed = false,
            isLastDay = true,
        )
    }

/**
 * The label reads Day 7 here but isLastDay is false, so the label text and the last-day flag are
 * independent inputs. From this preview on, every item is labeled Day 7.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginItemCount20Preview =
    @Composable() {
        // Only count20 is nonzero, at 1, and there is no total.
        DailyLoginItem(
            modifier = Modifier.size(150.dp).width(200.dp).background(Color(0xFF07001A)),
            dayNumber = "Day 7",
            rewards =
                DailyLoginReward(
                    count20 = 1L,
                    count50 = 0L,
                    count100 = 0L,
                    multiplier2x = 0L,
                    totalReward = null,
                ),
            isClaimed = false,
            isLastDay = false,
        )
    }

/**
 * Only count50 is nonzero, mirroring the previous preview with the two counts swapped.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginItemCount50Preview =
    @Composable() {
        DailyLoginItem(
            modifier = Modifier.size(150.dp).width(200.dp).background(Color(0xFF07001A)),
            dayNumber = "Day 7",
            rewards =
                DailyLoginReward(
                    count20 = 0L,
                    count50 = 1L,
                    count100 = 0L,
                    multiplier2x = 0L,
                    totalReward = null,
                ),
            isClaimed = false,
            isLastDay = false,
        )
    }

/**
 * count20 and count50 are both 1, combining the two single-count cases above.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginItemCount20And50Preview =
    @Composable() {
        DailyLoginItem(
            modifier = Modifier.size(150.dp).width(200.dp).background(Color(0xFF07001A)),
            dayNumber = "Day 7",
            rewards =
                DailyLoginReward(
                    count20 = 1L,
                    count50 = 1L,
                    count100 = 0L,
                    multiplier2x = 0L,
                    totalReward = null,
                ),
            isClaimed = false,
            isLastDay = false,
        )
    }

/**
 * All four counts are 1 with no total. Unlike the first three previews, every count has the same
 * value here.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginItemAllRewardsPreview =
    @Composable() {
        DailyLoginItem(
            modifier = Modifier.size(150.dp).width(200.dp).background(Color(0xFF07001A)),
            dayNumber = "Day 7",
            rewards =
                DailyLoginReward(
                    count20 = 1L,
                    count50 = 1L,
                    count100 = 1L,
                    multiplier2x = 1L,
                    totalReward = null,
                ),
            isClaimed = false,
            isLastDay = false,
        )
    }

/**
 * Uses the same counts as the previous preview plus a totalReward of 1200. The total is built from
 * a string, so the BigDecimal holds exactly 1200 with scale 0.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginItemAllRewardsWithTotalPreview =
    @Composable() {
        DailyLoginItem(
            modifier = Modifier.size(150.dp).width(200.dp).background(Color(0xFF07001A)),
            dayNumber = "Day 7",
            rewards =
                DailyLoginReward(
                    count20 = 1L,
                    count50 = 1L,
                    count100 = 1L,
                    multiplier2x = 1L,
                    totalReward = BigDecimal("1200"),
                ),
            isClaimed = false,
            isLastDay = false,
        )
    }

/**
 * In the empty case, every count is 0 and totalReward is null, so the item receives no reward
 * values at all.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginItemNoRewardsPreview =
    @Composable() {
        DailyLoginItem(
            modifier = Modifier.size(150.dp).width(200.dp).background(Color(0xFF07001A)),
            dayNumber = "Day 7",
            rewards =
                DailyLoginReward(
                    count20 = 0L,
                    count50 = 0L,
                    count100 = 0L,
                    multiplier2x = 0L,
                    totalReward = null,
                ),
            isClaimed = false,
            isLastDay = false,
        )
    }

/**
 * Every count is 0 but totalReward is 1200, which isolates the total from the counts.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginItemTotalOnlyPreview =
    @Composable() {
        DailyLoginItem(
            modifier = Modifier.size(150.dp).width(200.dp).background(Color(0xFF07001A)),
            dayNumber = "Day 7",
            rewards =
                DailyLoginReward(
                    count20 = 0L,
                    count50 = 0L,
                    count100 = 0L,
                    multiplier2x = 0L,
                    totalReward = BigDecimal("1200"),
                ),
            isClaimed = false,
            isLastDay = false,
        )
    }

/**
 * Uses the total-only rewards from the previous preview, now with isLastDay true and the wider
 * 350dp layout.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginItemLastDayTotalOnlyPreview =
    @Composable() {
        DailyLoginItem(
            modifier = Modifier.size(150.dp).width(350.dp).background(Color(0xFF07001A)),
            dayNumber = "Day 7",
            rewards =
                DailyLoginReward(
                    count20 = 0L,
                    count50 = 0L,
                    count100 = 0L,
                    multiplier2x = 0L,
                    totalReward = BigDecimal("1200"),
                ),
            isClaimed = false,
            isLastDay = true,
        )
    }

/**
 * A last-day item with only count50 and multiplier2x set to 1, a pairing none of the non-last-day
 * previews use.
 */
@Suppress("ktlint.standard:property-naming")
@Stable
val dailyLoginItemLastDayCount50AndMultiplierPreview =
    @Composable() {
        DailyLoginItem(
            modifier = Modifier.size(150.dp).width(350.dp).background(Color(0xFF07001A)),
            dayNumber = "Day 7",
            rewards =
                DailyLoginReward(
                    count20 = 0L,
                    count50 = 1L,
                    count100 = 0L,
                    multiplier2x = 1L,
                    totalReward = null,
                ),
            isClaimed = false,
            isLastDay = true,
        )
    }
