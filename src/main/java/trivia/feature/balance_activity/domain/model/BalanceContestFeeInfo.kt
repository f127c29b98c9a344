/*
 * Pairs a contest title with its time as a Long value.
 */
package trivia.feature.balance_activity.domain.model

data class BalanceContestFeeInfo(
    val contestTitle: String,
    val contestTime: Long
)
