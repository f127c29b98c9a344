/*
 * Declares the Retrofit endpoint that sends a purchase request with an authorization header and
 * returns the updated wildcards and coins.
 */
package trivia.feature.redeem_purchase.data

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT
import trivia.feature.redeem_purchase.domain.model.MakePurchaseModel
import trivia.library.core.app_session.model.WildcardsWithCoin

interface RedeemPurchaseApi {

    @PUT("profile/purchase")
    suspend fun makePurchase(
        @Header("Authorization") authorization: String,
        @Body body: MakePurchaseModel
    ): WildcardsWithCoin
}
