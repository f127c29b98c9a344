/*
 * Declares Retrofit suspend calls that return balance history entries, with the auth token sent as
 * a header.
 */
package trivia.feature.balance_activity.data

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.QueryMap
import trivia.feature.balance_activity.domain.model.BalanceActivityModel

interface BalanceActivityApi {

    /**
     * Shares its path with the call below; only the query map the caller builds tells the two
     * requests apart.
     */
    @GET("profile/transactions")
    suspend fun fetchUnconfirmedTransactions(
        @Header("Authorization") token: String,
        @QueryMap queryParams: Map<String, String>
    ): List<BalanceActivityModel>

    @GET("profile/transactions")
    suspend fun fetchAccountActivities(
        @Header("Authorization") token: String,
        @QueryMap queryParams: Map<String, String>
    ): List<BalanceActivityModel>
}
