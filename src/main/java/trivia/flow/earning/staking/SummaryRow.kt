/*
 * Holds the text, colors and token-plus-USD amount for one summary row, with an integer view type
 * that defaults to 0.
 */
package trivia.flow.earning.staking

import androidx.compose.ui.graphics.Color
import trivia.ui_adapter.core.model.TriviaAndUSD

data class SummaryRow(
    val title: String,
    val titleColor: Color,
    val amountColor: Color,
    val amount: TriviaAndUSD,
    val viewType: Int = 0
)
