/*
 * Carries a cashout target address and an amount that may be null.
 */
package trivia.feature.transfer_web3.domain.model

import java.math.BigDecimal

data class CashoutRequestModel(
    val address: String,
    val amount: BigDecimal?
)
