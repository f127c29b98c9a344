package trivia.feature.whatsapp_login.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import trivia.feature.whatsapp_login.domain.model.CheckVerificationRequestModel
import trivia.feature.whatsapp_login.domain.model.CheckVerificationResponseModel
import trivia.feature.whatsapp_login.domain.model.GetDeepLinksResponseModel

/**
 * Retrofit interface for WhatsApp authentication endpoints.
 */
interface WhatsappLoginApi {

    /**
     * Fetches WhatsApp deeplinks required to start the validation flow.
     */
    @GET("startValidate")
    suspend fun fetchDeepLinks(
        @HeaderMap headers: Map<String, String>,
        @Query("lang") lang: String
    ): GetDeepLinksResponseModel

    /**
     * Checks the WhatsApp verification state.
     */
    @POST("checkValidate")
    suspend fun checkVerification(
        @HeaderMap headers: Map<String, String>,
        @Body request: CheckVerificationRequestModel
    ): CheckVerificationResponseModel
}
