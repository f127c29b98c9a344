/*
 * Retrofit service declaration for the home screen's network calls. There is one POST that sends a
 * request body for home data, and four GETs for daily login info, the daily login reward, the
 * daily spin reward and the spin awards list. Each call places the caller's string in the
 * Authorization header and suspends until the response body is converted.
 */
package trivia.feature.home.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import trivia.feature.home.API_FETCH_DAILY_LOGIN
import trivia.feature.home.API_FETCH_DAILY_LOGIN_INFO
import trivia.feature.home.API_FETCH_SPIN_AWARDS
import trivia.feature.home.API_FETCH_SPIN_REWARD
import trivia.feature.home.API_HOME
import trivia.feature.home.domain.model.DailyLoginInfoResponse
import trivia.feature.home.domain.model.DailyLoginRewardResponse
import trivia.feature.home.domain.model.DailySpinItem
import trivia.feature.home.domain.model.DailySpinRewardResponse
import trivia.feature.home.domain.model.HomeDataResponseModel
import trivia.feature.home.domain.model.HomeRequestModel

interface HomeApi {
    @POST(API_HOME)
    suspend fun fetchHomeData(
        @Header("Authorization") authHeader: String,
        @Body requestBody: HomeRequestModel
    ): HomeDataResponseModel

    @GET(API_FETCH_DAILY_LOGIN_INFO)
    suspend fun fetchDailyLoginInfo(
        @Header("Authorization") authHeader: String
    ): DailyLoginInfoResponse

    @GET(API_FETCH_DAILY_LOGIN)
    suspend fun fetchDailyLoginReward(
        @Header("Authorization") authHeader: String
    ): DailyLoginRewardResponse

    @GET(API_FETCH_SPIN_REWARD)
    suspend fun fetchDailySpinReward(
        @Header("Authorization") authHeader: String
    ): DailySpinRewardResponse

    /**
     * Returns the awards as a bare list instead of a wrapper response model.
     */
    @GET(API_FETCH_SPIN_AWARDS)
    suspend fun fetchSpinAwards(
        @Header("Authorization") authHeader: String
    ): List<DailySpinItem>
}
