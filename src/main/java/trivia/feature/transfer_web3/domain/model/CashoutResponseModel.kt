/*
 * Holds a cashout reply: pending payment, withdrawable deposit amount and a message.
 */
package trivia.feature.transfer_web3.domain.model

import java.math.BigDecimal

data class CashoutResponseModel(
    val pendingPayment: BigDecimal,
    val withdrawableDepositAmount: BigDecimal,
    val message: String
)
