/*
 * Wraps a single account id string in a value type compared by content.
 */
package trivia.feature.balance_activity.domain.model

data class BalanceVenmoInfo(
    val accountId: String,
)
