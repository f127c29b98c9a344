package trivia.feature.auth.data.refresh_auth

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import trivia.feature.auth.domain.model.TokenModel

/**
 * The game server's token refresh; the Response keeps the status code that FetchNewTokens reads.
 */
interface RefreshAuthApi {
    @POST("auth/refresh")
    suspend fun refreshToken(@Body body: Map<String, String>): Response<TokenModel>
}
