/*
 * Looks up one contest player by username through ContestRepository. It passes the value
 * authManager returns as the authorization.
 */
package trivia.feature.contest.domain

import trivia.feature.contest.domain.model.ContestPlayerModel
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

/** One player of a contest, for the avatar popup. */
class FetchContestPlayer(
    private val authManager: UserAuthManager,
    private val contestRepository: ContestRepository,
) {
    suspend fun fetch(contestId: String, username: String): Outcome<ContestPlayerModel> {
        val token = authManager.signOut()
        // A null or blank value returns LoginRequired without sending any request.
        if (token.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        // Returns the repository's Outcome unchanged.
        return contestRepository.fetchPlayer(authorization = token, contestId = contestId, playerId = username)
    }
}
