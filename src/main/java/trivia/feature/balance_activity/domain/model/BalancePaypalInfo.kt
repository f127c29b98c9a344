/*
 * Wraps a single email string in a value type compared by content.
 */
package trivia.feature.balance_activity.domain.model

data class BalancePaypalInfo(
    val email: String,
)
