/*
 * Retrofit endpoint that sends a purchase to the backend for verification.
 */
package trivia.feature.huawei_in_app_purchase.data

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT
import trivia.feature.huawei_in_app_purchase.data.dto.VerifyPurchaseRequest
import trivia.library.core.app_session.model.WildcardsWithCoin

interface HuaweiInAppApi {

    /**
     * The path is relative to the Retrofit base URL, and the authorization string is sent
     * unchanged as the header value.
     */
    @PUT("profile/purchase")
    suspend fun verifyPurchase(
        @Header("Authorization") authorization: String,
        @Body body: VerifyPurchaseRequest
    ): WildcardsWithCoin

}
