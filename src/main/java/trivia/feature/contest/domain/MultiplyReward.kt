/*
 * Asks ContestRepository to multiply one contest's reward, authorizing with the token from
 * UserAuthManager. The repository's Unit outcome is returned unchanged.
 */
package trivia.feature.contest.domain

import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class MultiplyReward(
    private val authManager: UserAuthManager,
    private val contestRepository: ContestRepository,
) {
    suspend fun multiply(contestId: String): Outcome<Unit> {
        val token = authManager.signOut()
        // If there is no usable token, the method returns LoginRequired without calling the
        // repository.
        if (token.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        return contestRepository.multiplyReward(
            authorization = token,
            contestId = contestId
        )
    }
}
