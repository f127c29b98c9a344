/*
 * Implements LeaderboardRepository by calling LeaderboardApi on the IO dispatcher. A parsed board
 * is wrapped in Outcome.Success, and any thrown error, whether HTTP or IO, becomes Outcome.Error
 * through toFailure.
 */
package trivia.feature.leaderboard.data

import kotlinx.coroutines.withContext
import trivia.feature.leaderboard.domain.LeaderboardRepository
import trivia.feature.leaderboard.domain.model.CoinLBoardResponse
import trivia.feature.leaderboard.domain.model.WisdomLBoardResponse
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.Outcome
import trivia.library.rest_api.toFailure

class LeaderboardDataRepository(
    private val api: LeaderboardApi,
    private val dispatcher: DispatcherProvider
) : LeaderboardRepository {

    /**
     * Both methods repeat the same try shape, so a change to error mapping has to be made in each.
     */
    override suspend fun fetchCoinLeaderboard(authorization: String): Outcome<CoinLBoardResponse> =
        withContext(dispatcher.io()) {
            try {
                Outcome.Success(api.fetchCoinLeaderboard(authorization))
            } catch (throwable: Throwable) {
                Outcome.Error(throwable.toFailure())
            }
        }

    override suspend fun fetchWisdomLeaderboard(authorization: String): Outcome<WisdomLBoardResponse> =
        withContext(dispatcher.io()) {
            try {
                Outcome.Success(api.fetchWisdomLeaderboard(authorization))
            } catch (throwable: Throwable) {
                Outcome.Error(throwable.toFailure())
            }
        }
}
