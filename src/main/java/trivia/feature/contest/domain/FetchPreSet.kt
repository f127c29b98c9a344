/*
 * Loads contest question items from a caller-supplied URL through ContestRepository, after first
 * getting an authorization token from UserAuthManager.
 */
package trivia.feature.contest.domain

import trivia.feature.contest.domain.model.ContestQuestionItem
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class FetchPreSet(
    private val authManager: UserAuthManager,
    private val contestRepository: ContestRepository,
) {
    suspend fun fetch(fetchUrl: String): Outcome<List<ContestQuestionItem>> {
        val token = authManager.signOut()
        // A null, empty or whitespace-only token returns LoginRequired, and the repository is not
        // called.
        if (token.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        return contestRepository.fetchPreSet(
            token,
            fetchUrl
        )
    }
}
