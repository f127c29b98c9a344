/*
 * Carries one stake option's values ready for display, keeping period and interest both as raw
 * values and as preformatted text, plus the min and max bounds and a price.
 */
package trivia.ui_adapter.earning.model

import androidx.compose.runtime.Stable
import java.math.BigDecimal

@Stable
data class StakeOptionUIModel(
    val state: StakeOptionState,
    val period: Int,
    val periodAsText: String,
    val interestAsText: String,
    val interest: BigDecimal,
    val triviaUSDTPrice: BigDecimal,
    val min: BigDecimal,
    val max: BigDecimal
) {
    companion object
}
