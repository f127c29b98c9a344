/*
 * Loads account activity for the signed-in user by reading the token from UserAuthManager and
 * passing it with the before cursor to the repository.
 */
package trivia.feature.balance_activity.domain

import trivia.feature.balance_activity.domain.model.BalanceActivityModel
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class FetchAccountActivities(
    private val userAuthManager: UserAuthManager,
    private val balanceActivityRepository: BalanceActivityRepository
) {

    suspend operator fun invoke(before: Long?): Outcome<List<BalanceActivityModel>> {
        // A null or blank token gives Outcome.Error(LoginRequired) with no repository call; the
        // inner returns exit invoke itself.
        return userAuthManager.getToken()?.let { authorization ->
            if (authorization.isNotBlank()) {
                return balanceActivityRepository.fetchAccountActivities(authorization, before)
            }
            return Outcome.Error(FailureType.LoginRequired)
        } ?: run {
            Outcome.Error(FailureType.LoginRequired)
        }
    }
}
