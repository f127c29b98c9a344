/*
 * One stake entry: an integer period paired with a decimal amount.
 */
package trivia.feature.staking.data.dto

import java.math.BigDecimal

data class AddStakePayload(
    val period: Int,
    val amount: BigDecimal
)
