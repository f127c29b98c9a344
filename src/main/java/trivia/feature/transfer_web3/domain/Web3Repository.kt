/*
 * Defines the transfer feature's data operations: a price lookup, the authenticated cashout that
 * RequestCashout calls with a non-blank token, and a gas estimate for a transaction.
 */
package trivia.feature.transfer_web3.domain

import java.math.BigDecimal

import trivia.feature.transfer_web3.domain.model.CashoutResponseModel
import trivia.feature.transfer_web3.domain.model.EstimateGasAndPriceResult
import trivia.library.core.wrapper.Outcome

import walletconnect.core.requests.eth.EthTransaction

interface Web3Repository {

    suspend fun getTriviaUSDTPrice(): Outcome<BigDecimal>
    suspend fun cashoutRequest(
        token: String,
        walletAddress: String,
        amount: BigDecimal
    ): Outcome<CashoutResponseModel>
    suspend fun getGasAndPrice(transaction: EthTransaction): EstimateGasAndPriceResult

}
