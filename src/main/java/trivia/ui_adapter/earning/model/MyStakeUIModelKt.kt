/*
 * Maps a MyStake record to MyStakeUIModel. Every amount is formatted with the same decimalFraction
 * and Locale.US. USD values are derived by multiplying the stake and earning by the supplied
 * price.
 */
package trivia.ui_adapter.earning.model

import java.math.BigDecimal
import java.util.Locale

import trivia.feature.staking.domain.model.MyStake
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.core.model.TriviaAndUSD

fun MyStake.toUIModel(
    triviaUSDTPrice: BigDecimal?,
    calculateStakeEndAt: (Long) -> String,
    decimalFraction: DecimalFraction = DecimalFraction(0, 3),
): MyStakeUIModel {
    // A null price is replaced by zero, so both USD fields are computed from a zero product
    // instead of failing.
    val triviaPrice = triviaUSDTPrice ?: BigDecimal.ZERO
    // giveAfter is in seconds and is multiplied into milliseconds for calculateStakeEndAt, so
    // 1700000000 becomes 1700000000000. createdAt is copied without any conversion, and period is
    // simply its toString text.
    return MyStakeUIModel(
        stakeId = this.stakeId,
        staked = TriviaAndUSD(
            trivia = this@toUIModel.stakeAmount.formatAmount(
                decimalFraction,
                false,
                Locale.US,
            ),
            usd = (this@toUIModel.stakeAmount * triviaPrice).formatAmount(
                decimalFraction,
                false,
                Locale.US,
            ),
        ),
        earning = TriviaAndUSD(
            trivia = this@toUIModel.earning.formatAmount(
                decimalFraction,
                false,
                Locale.US,
            ),
            usd = (this@toUIModel.earning * triviaPrice).formatAmount(
                decimalFraction,
                false,
                Locale.US,
            ),
        ),
        state = StakeState.resolve(
            state = active,
            cancelled = cancelled,
        ),
        period = period.toString(),
        interestAsText = this@toUIModel.interest.formatAmount(
            decimalFraction,
            false,
            Locale.US,
        ),
        stakeEndAt = calculateStakeEndAt(this@toUIModel.giveAfter * 1000L),
        createdAt = this@toUIModel.createdAt,
    )
}
