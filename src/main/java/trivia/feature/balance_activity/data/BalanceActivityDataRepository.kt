/*
 * Implements the balance repository over the Retrofit API, running each call on the IO dispatcher.
 * Both methods build a query map with a fixed type value and an optional before cursor. They then
 * wrap the returned list in Outcome.Success, or turn anything thrown into Outcome.Error through
 * toFailure.
 */
package trivia.feature.balance_activity.data

import kotlinx.coroutines.withContext
import trivia.feature.balance_activity.domain.BalanceActivityRepository
import trivia.feature.balance_activity.domain.model.BalanceActivityModel
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.Outcome
import trivia.library.rest_api.toFailure

class BalanceActivityDataRepository(
    private val remoteDataSource: BalanceActivityApi,
    private val dispatcherProvider: DispatcherProvider
) : BalanceActivityRepository {

    override suspend fun fetchUnconfirmedTransactions(
        authorization: String,
        before: Long?
    ): Outcome<List<BalanceActivityModel>> = withContext(dispatcherProvider.io()) {
        // Any throwable from the request ends up as Outcome.Error, so callers branch on the result
        // instead of catching.
        try {
            val queryParams = mutableMapOf<String, String>()
            queryParams["type"] = "pendingPrize"

            // A null before leaves the key out, so only type is sent; before = 1700 adds "1700" as
            // a string.
            if (before != null) {
                queryParams["before"] = before.toString()
            }

            Outcome.Success(remoteDataSource.fetchUnconfirmedTransactions(authorization, queryParams))
        } catch (throwable: Throwable) {
            Outcome.Error(throwable.toFailure())
        }
    }

    override suspend fun fetchAccountActivities(
        authorization: String,
        before: Long?
    ): Outcome<List<BalanceActivityModel>> = withContext(dispatcherProvider.io()) {
            try {
                val queryParams = mutableMapOf<String, String>()
                // Same flow as the pending-prize fetch; only this type value differs.
                queryParams["type"] = "activity"

                if (before != null) {
                    queryParams["before"] = before.toString()
                }

                Outcome.Success(remoteDataSource.fetchAccountActivities(authorization, queryParams))
            } catch (throwable: Throwable) {
                Outcome.Error(throwable.toFailure())
            }
        }
}
