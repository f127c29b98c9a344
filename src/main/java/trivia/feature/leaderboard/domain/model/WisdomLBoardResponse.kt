/*
 * Matches the coin response shape with Long points: order strings and profile lists for each
 * period, with points only for daily and weekly.
 */
package trivia.feature.leaderboard.domain.model

data class WisdomLBoardResponse(
    val dailyOrder: String,
    val weeklyOrder: String,
    val allTimeOrder: String,
    val dailyPoint: Long,
    val weeklyPoint: Long,
    val daily: List<WisdomLBoardProfile>,
    val weekly: List<WisdomLBoardProfile>,
    val allTime: List<WisdomLBoardProfile>
)
