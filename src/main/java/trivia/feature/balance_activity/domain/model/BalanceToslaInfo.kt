/*
 * Wraps a single phone number string in a value type compared by content.
 */
package trivia.feature.balance_activity.domain.model

data class BalanceToslaInfo(
    val phoneNumber: String,
)
