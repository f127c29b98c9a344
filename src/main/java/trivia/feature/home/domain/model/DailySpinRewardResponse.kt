/*
 * Reports a spin result: rewardId, its DailySpinReward, a message and nextSpinTime as a Long.
 */
package trivia.feature.home.domain.model

data class DailySpinRewardResponse(
    val nextSpinTime: Long,
    val message: String,
    val rewardId: Int,
    val reward: DailySpinReward
)
