/*
 * Holds one required reason string as the detail of a bonus operation.
 */
package trivia.feature.balance_activity.domain.model

data class BalanceBonusInfo(
    val reason: String
)
