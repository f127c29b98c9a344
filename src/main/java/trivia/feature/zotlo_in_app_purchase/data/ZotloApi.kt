/*
 * Declares Retrofit suspend endpoints for packages, checkout form URLs and transaction
 * verification, and every call passes the caller's Authorization header value unchanged.
 */
package trivia.feature.zotlo_in_app_purchase.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import trivia.feature.zotlo_in_app_purchase.domain.model.ZotloBillingFlowRequest
import trivia.feature.zotlo_in_app_purchase.domain.model.ZotloBillingFlowResponse
import trivia.feature.zotlo_in_app_purchase.domain.model.ZotloPackage
import trivia.library.core.app_session.model.WildcardsWithCoin

interface ZotloApi {
    @GET("zotlo/packages")
    suspend fun getPackages(
        @Header("Authorization") bearerToken: String,
    ): List<ZotloPackage>

    /**
     * Posts the package, country and platform as the body and gets back the form URL wrapped in a
     * response object.
     */
    @POST("zotlo/create-form-url")
    suspend fun createFormUrl(
        @Header("Authorization") bearerToken: String,
        @Body requestBody: ZotloBillingFlowRequest
    ): ZotloBillingFlowResponse

    /**
     * Sends the ID as the "transaction" query parameter; the reply maps to the wildcard-and-coin
     * model.
     */
    @GET("zotlo/verify-transaction")
    suspend fun verifyTransaction(
        @Header("Authorization") bearerToken: String,
        @Query("transaction") transactionId: String,
    ): WildcardsWithCoin
}
