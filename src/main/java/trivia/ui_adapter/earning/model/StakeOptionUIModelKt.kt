/*
 * Maps a domain stake option to its UI model, adding text forms of period and interest and a
 * non-null price.
 */
package trivia.ui_adapter.earning.model

import java.math.BigDecimal
import java.util.Locale
import trivia.library.core.app_session.model.StakeOption
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.model.DecimalFraction

fun StakeOption.toUIModel(
    triviaUSDTPrice: BigDecimal?,
    interestDecimalFraction: DecimalFraction = DecimalFraction(0, 3)
): StakeOptionUIModel {
    return StakeOptionUIModel(
        state = if (enabled) StakeOptionState.Enabled else StakeOptionState.Disabled,
        period = period,
        periodAsText = period.toString(),
        interestAsText = interest.formatAmount(
            interestDecimalFraction, false, Locale.US
        ),
        interest = interest,
        triviaUSDTPrice = triviaUSDTPrice ?: BigDecimal.ZERO,
        min = min,
        max = max
    )
}
