/*
 * Holds the brand and number strings describing a payment card.
 */
package trivia.feature.balance_activity.domain.model

data class BalanceCardInfo(
    val cardBrand: String,
    val cardNumber: String
)
