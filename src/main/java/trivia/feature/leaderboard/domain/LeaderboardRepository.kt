/*
 * The contract for fetching both leaderboards with a bearer token; each result is an Outcome, so
 * network failures arrive as values.
 */
package trivia.feature.leaderboard.domain

import trivia.feature.leaderboard.domain.model.CoinLBoardResponse
import trivia.feature.leaderboard.domain.model.WisdomLBoardResponse
import trivia.library.core.wrapper.Outcome

interface LeaderboardRepository {
    suspend fun fetchCoinLeaderboard(authorization: String): Outcome<CoinLBoardResponse>
    suspend fun fetchWisdomLeaderboard(authorization: String): Outcome<WisdomLBoardResponse>
}
