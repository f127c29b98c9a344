/*
 * Declares the authenticated cashout POST: the caller supplies the complete Authorization header
 * value and the body, and gets back the decoded cashout response.
 */
package trivia.feature.transfer_web3.data

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

import trivia.feature.transfer_web3.domain.model.CashoutRequestModel
import trivia.feature.transfer_web3.domain.model.CashoutResponseModel

interface Web3TransferApi {
    @POST("profile/cashout/trivia")
    suspend fun postCashout(
        @Header("Authorization") authorization: String,
        @Body request: CashoutRequestModel
    ): CashoutResponseModel
}
