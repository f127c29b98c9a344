/*
 * Declares the Retrofit calls for a token price lookup and for Ethereum JSON-RPC posts. The price
 * call resolves against the client's base URL, while both RPC posts take their whole endpoint
 * through @Url, so one client can reach any node.
 */
package trivia.feature.transfer_web3.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

import trivia.feature.transfer_web3.domain.model.MexcSymbolPrice

import walletconnect.core.requests.eth.EthTransaction
import walletconnect.core.session.model.json_rpc.JsonRpcRequest

interface Web3ProviderApi {

    /**
     * Resolved against the Retrofit base URL, the price host (the setting "trivia.web3_price_url").
     */
    @GET("api/v3/ticker/price")
    suspend fun getSymbolPrice(
        @Query("symbol") symbol: String
    ): MexcSymbolPrice

    @POST
    suspend fun postEthTransaction(
        @Url fullUrl: String,
        @Body jsonRpc: JsonRpcRequest<EthTransaction>
    ): JsonRpcResponseOrError<String>

    /**
     * Same endpoint shape as postEthTransaction, but the request carries string params instead of
     * a transaction.
     */
    @POST
    suspend fun postRpcRequest(
        @Url fullUrl: String,
        @Body jsonRpc: JsonRpcRequest<String>
    ): JsonRpcResponseOrError<String>

}
