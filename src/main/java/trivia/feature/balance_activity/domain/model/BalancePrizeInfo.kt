/*
 * Groups a prize title and description with a contestTime held as a Long.
 */
package trivia.feature.balance_activity.domain.model

data class BalancePrizeInfo(
    val title: String,
    val description: String,
    val contestTime: Long
)
