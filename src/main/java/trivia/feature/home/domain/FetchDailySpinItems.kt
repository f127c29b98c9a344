/*
 * Fetches the spin wheel items with the user's token. When the token is null or blank it returns
 * LoginRequired without sending a request.
 */
package trivia.feature.home.domain

import trivia.feature.home.domain.model.DailySpinItem
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

/** The rewards drawn on the daily spin wheel, in wheel order. */
class FetchDailySpinItems(
    private val userAuthManager: UserAuthManager,
    private val repository: HomeRepository
) {
    suspend fun execute(): Outcome<List<DailySpinItem>> {
        val token = userAuthManager.getToken()
        if (token.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        // Passes the repository's Outcome through unchanged.
        return repository.fetchSpinItems(token)
    }
}
