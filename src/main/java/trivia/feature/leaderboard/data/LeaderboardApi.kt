package trivia.feature.leaderboard.data

import retrofit2.http.GET
import retrofit2.http.Header
import trivia.feature.leaderboard.domain.model.CoinLBoardResponse
import trivia.feature.leaderboard.domain.model.WisdomLBoardResponse

/**
 * Both boards come whole in one call each: daily, weekly and all-time lists with the caller's own
 * orders.
 */
interface LeaderboardApi {
    @GET("leaderboard/coin")
    suspend fun fetchCoinLeaderboard(@Header("Authorization") authorization: String): CoinLBoardResponse

    @GET("leaderboard/wisdom")
    suspend fun fetchWisdomLeaderboard(@Header("Authorization") authorization: String): WisdomLBoardResponse
}
