/*
 * Display data for a prize, with its contest time already formatted as text.
 */
package trivia.ui_adapter.earning.model

data class BalancePrizeUIInfo(
    val title: String,
    val description: String,
    val contestTime: String,
)
