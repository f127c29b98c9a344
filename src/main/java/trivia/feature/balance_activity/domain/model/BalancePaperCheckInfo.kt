/*
 * Holds three name parts as plain strings, with data-class equality and copy.
 */
package trivia.feature.balance_activity.domain.model

data class BalancePaperCheckInfo(
    val firstName: String,
    val middleName: String,
    val lastName: String,
)
