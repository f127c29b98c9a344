package trivia.feature.purchase_packages.data

import retrofit2.http.GET
import retrofit2.http.Header

import trivia.feature.purchase_packages.data.dto.IsVodafoneClientDto

/**
[InAppPackageApi]
A Retrofit service that fetches user purchase profile information.
*/
interface InAppPackageApi {

    /**
     * The token is sent exactly as given as the Authorization header; nothing is prefixed here.
     */
    @GET(PURCHASE_GET)
    suspend fun fetchPurchaseProfile(@Header(HEADER_AUTH) authToken: String?): IsVodafoneClientDto
}
