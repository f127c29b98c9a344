/*
 * Pairs an integer rewardId with a url string for one spin item.
 */
package trivia.feature.home.domain.model

data class DailySpinItem(
    val rewardId: Int,
    val url: String
)
