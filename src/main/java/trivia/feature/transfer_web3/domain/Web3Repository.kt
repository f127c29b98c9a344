package trivia.feature.transfer_web3.domain

import java.math.BigDecimal

import trivia.feature.transfer_web3.domain.model.CashoutResponseModel
import trivia.library.core.wrapper.Outcome

import walletconnect.core.requests.eth.EthTransaction

internal interface Web3Repository {

    suspend fun fetchBalance(): Outcome<BigDecimal>
    /**
     * RequestCashout passes the access token here only after rejecting null or blank tokens.
     */
    suspend fun submitCashout(
        authorization: String,
        address: String,
        amount: BigDecimal
    ): Outcome<CashoutResponseModel>
    suspend fun sendTransaction(transaction: EthTransaction): Outcome<String>

}
