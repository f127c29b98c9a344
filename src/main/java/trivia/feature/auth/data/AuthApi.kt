package trivia.feature.auth.data

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import trivia.feature.auth.domain.model.FetchPreTokenRequestModel
import trivia.feature.auth.domain.model.FetchPreTokenResponseModel
import trivia.feature.auth.domain.model.FirebaseToBearerRequest
import trivia.feature.auth.domain.model.FirebaseToBearerResponse

/**
 * The game server's sign-in endpoints.
 */
interface AuthApi {
    @POST("auth/preToken")
    suspend fun fetchPreToken(@Body request: FetchPreTokenRequestModel): FetchPreTokenResponseModel

    /** Exchanges a Firebase ID token (as "Bearer <idToken>") for the app's bearer and refresh tokens. */
    @POST("auth/firebase")
    suspend fun firebaseToBearer(
        @Header("Authorization") authorization: String,
        @Body request: FirebaseToBearerRequest
    ): FirebaseToBearerResponse
}
