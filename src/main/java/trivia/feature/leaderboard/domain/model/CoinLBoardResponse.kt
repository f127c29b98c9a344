/*
 * Bundles daily, weekly and all-time coin standings: one order string and one CoinLBoardProfile
 * list per period, with earnings held only for daily and weekly.
 */
package trivia.feature.leaderboard.domain.model

import java.math.BigDecimal

data class CoinLBoardResponse(
    val dailyOrder: String,
    val weeklyOrder: String,
    val allTimeOrder: String,
    val dailyEarning: BigDecimal,
    val weeklyEarning: BigDecimal,
    val daily: List<CoinLBoardProfile>,
    val weekly: List<CoinLBoardProfile>,
    val allTime: List<CoinLBoardProfile>
)
