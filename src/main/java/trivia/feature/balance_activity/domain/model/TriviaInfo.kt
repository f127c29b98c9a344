/*
 * Pairs a required address string with a transactionHash that may be null.
 */
package trivia.feature.balance_activity.domain.model

data class TriviaInfo(
    val address: String,
    val transactionHash: String?,
)
