/*
 * Loads pending-prize transactions for the signed-in user, passing its stored token and the before
 * cursor to the repository.
 */
package trivia.feature.balance_activity.domain

import trivia.feature.balance_activity.domain.model.BalanceActivityModel
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class FetchUnconfirmedTransactions(
    private val userAuthManager: UserAuthManager,
    private val balanceActivityRepository: BalanceActivityRepository
) {

    suspend operator fun invoke(before: Long?): Outcome<List<BalanceActivityModel>> {
        // A null token and a blank one both end in Outcome.Error(LoginRequired), so the repository
        // only ever sees a non-blank value.
        return userAuthManager.getToken()?.let { authorization ->
            if (authorization.isNotBlank()) {
                return balanceActivityRepository.fetchUnconfirmedTransactions(authorization, before)
            }
            return Outcome.Error(FailureType.LoginRequired)
        } ?: run {
            Outcome.Error(FailureType.LoginRequired)
        }
    }
}
