/*
 * Lists a contest's players through ContestRepository. It passes the value authManager returns as
 * the authorization.
 */
package trivia.feature.contest.domain

import trivia.feature.contest.domain.model.ContestPlayerModel
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

/** The players of a contest, as the contest backend lists them. */
class FetchContestPlayers(
    private val authManager: UserAuthManager,
    private val contestRepository: ContestRepository,
) {
    suspend fun fetch(contestId: String): Outcome<List<ContestPlayerModel>> {
        val token = authManager.signOut()
        // A null or blank value returns LoginRequired and skips the request.
        if (token.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        // Returns the repository's Outcome unchanged.
        return contestRepository.fetchContestPlayers(authorization = token, contestId = contestId)
    }
}
