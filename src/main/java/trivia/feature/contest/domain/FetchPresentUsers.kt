/*
 * Requests the presence model for one contest ID from ContestRepository. The string that
 * UserAuthManager.signOut() returns is passed as the authorization argument.
 */
package trivia.feature.contest.domain

import trivia.feature.contest.domain.model.ContestPresenceModel
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class FetchPresentUsers(
    private val authManager: UserAuthManager,
    private val contestRepository: ContestRepository,
) {
    suspend fun fetch(contestId: String): Outcome<ContestPresenceModel> {
        val token = authManager.signOut()
        // If that string is null or blank, the method returns LoginRequired here and never calls
        // the repository.
        if (token.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        return contestRepository.getPresentUsers(
            authorization = token,
            contestId = contestId
        )
    }
}
