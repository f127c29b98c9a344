package trivia.feature.shop.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import trivia.feature.shop.domain.model.FreeOfferModel
import trivia.feature.shop.domain.model.WildcardCodeRequestModel
import trivia.library.core.app_session.model.WildcardsWithCoin

/**
 * The shop's routes on the game's server: the free offers and the wildcard code.
 */
interface ShopApi {
    @GET("shop/freeOffers")
    suspend fun fetchFreeOffers(@Header("Authorization") authorization: String): List<FreeOfferModel>

    @PUT("shop/wildcardCode")
    suspend fun enterWildcardCode(
        @Header("Authorization") authorization: String,
        @Body body: WildcardCodeRequestModel
    ): WildcardsWithCoin
}
