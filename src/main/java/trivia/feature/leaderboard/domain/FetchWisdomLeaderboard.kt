/*
 * Gets the wisdom leaderboard for the signed-in user. It reads the token from UserAuthManager and
 * returns the repository's Outcome unchanged.
 */
package trivia.feature.leaderboard.domain

import trivia.feature.leaderboard.domain.model.WisdomLBoardResponse
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class FetchWisdomLeaderboard(
    private val appSession: UserAuthManager,
    private val repository: LeaderboardRepository,
) {
    /** Without a token no request is sent and LoginRequired comes back. */
    suspend fun execute(): Outcome<WisdomLBoardResponse> {
        val token = appSession.getToken()
        if (token.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        // Request failures arrive here as Outcome.Error already mapped by the repository.
        return repository.fetchWisdomLeaderboard(token)
    }
}
