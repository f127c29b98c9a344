/*
 * Pairs a message string with the DailyLoginReward it reports.
 */
package trivia.feature.home.domain.model

data class DailyLoginRewardResponse(
    val message: String,
    val reward: DailyLoginReward
)
