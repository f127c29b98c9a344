/*
 * Retrofit declaration of the purchase submission: a PUT to profile/purchase with the caller's
 * Authorization header and the request as body, returning the granted WildcardsWithCoin.
 */
package trivia.feature.google_in_app_purchase.data

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT
import trivia.feature.google_in_app_purchase.data.dto.VerifyPurchaseRequest
import trivia.library.core.app_session.model.WildcardsWithCoin

interface InAppPurchaseApi {

    @PUT("profile/purchase")
    suspend fun submitPurchase(
        @Header("Authorization") authorization: String,
        @Body  body: VerifyPurchaseRequest,
    ): WildcardsWithCoin
}
