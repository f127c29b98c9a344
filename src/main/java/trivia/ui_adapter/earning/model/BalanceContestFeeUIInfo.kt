/*
 * Display data for a contest fee, with its time already formatted as text.
 */
package trivia.ui_adapter.earning.model

data class BalanceContestFeeUIInfo(
    val title: String,
    val contestTime: String,
)
