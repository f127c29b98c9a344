/*
 * Holds an IBAN string together with a full-name string, both required.
 */
package trivia.feature.balance_activity.domain.model

data class BalanceIbanInfo(
    val iban: String,
    val fullName: String
)
