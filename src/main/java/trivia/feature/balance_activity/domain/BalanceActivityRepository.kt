/*
 * Domain contract for loading balance history, either pending-prize entries or account activity,
 * each taking the auth value and an optional before cursor.
 */
package trivia.feature.balance_activity.domain

import trivia.feature.balance_activity.domain.model.BalanceActivityModel
import trivia.library.core.wrapper.Outcome

interface BalanceActivityRepository {

    suspend fun fetchUnconfirmedTransactions(
        authorization: String,
        before: Long?
    ): Outcome<List<BalanceActivityModel>>

    suspend fun fetchAccountActivities(
        authorization: String,
        before: Long?
    ): Outcome<List<BalanceActivityModel>>

}
