/*
 * Implements HomeRepository. Each network method runs its HomeApi call on the IO dispatcher
 * through call, which turns any thrown error into Outcome.Error. Info-bar items instead come from
 * a remote-config JSON string that Gson parses, with no network call.
 */
package trivia.feature.home.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.withContext
import trivia.feature.home.domain.HomeRepository
import trivia.feature.home.domain.model.DailyLoginInfoResponse
import trivia.feature.home.domain.model.DailyLoginRewardResponse
import trivia.feature.home.domain.model.DailySpinItem
import trivia.feature.home.domain.model.DailySpinRewardResponse
import trivia.feature.home.domain.model.HomeDataResponseModel
import trivia.feature.home.domain.model.HomeRequestModel
import trivia.feature.home.domain.model.InfoItem
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.rest_api.toFailure

class HomeDataRepository(
    private val api: HomeApi,
    private val remoteKeyValueStorage: RemoteKeyValueStorage,
    private val gson: Gson,
    private val dispatcherProvider: DispatcherProvider
) : HomeRepository {

    /**
     * withContext runs the block on the IO dispatcher and hands its Outcome back to the caller's
     * context. toFailure maps the throwable into the shared failure type.
     */
    private suspend fun <T> call(block: suspend () -> T): Outcome<T> = withContext(dispatcherProvider.io()) {
        try {
            Outcome.Success(block())
        } catch (throwable: Throwable) {
            Outcome.Error(throwable.toFailure())
        }
    }

    override suspend fun fetchHome(authorization: String, request: HomeRequestModel) =
        call { api.fetchHomeData(authorization, request) }

    override suspend fun fetchDailyLoginInfo(authorization: String) =
        call { api.fetchDailyLoginInfo(authorization) }

    /**
     * The claim goes to the API's fetchDailyLoginReward; the names differ, but this is the claim
     * request.
     */
    override suspend fun claimDailyLoginReward(authorization: String) =
        call { api.fetchDailyLoginReward(authorization) }

    override suspend fun fetchSpinItems(authorization: String) =
        call { api.fetchSpinAwards(authorization) }

    /**
     * The spin goes to fetchDailySpinReward, whose response carries the reward and the next spin
     * time that SpinTheWheel reads.
     */
    override suspend fun spinTheWheel(authorization: String) =
        call { api.fetchDailySpinReward(authorization) }

    override fun getInfoBarItems(): List<InfoItem> {
        val json = remoteKeyValueStorage.getString(INFO_BAR_ITEMS_KEY)
        // A missing or blank value yields an empty list before Gson is touched.
        if (json.isNullOrBlank()) return emptyList()
        // The anonymous TypeToken keeps the List<InfoItem> element type at runtime. Gson returns
        // null for a JSON null literal, which also maps to an empty list.
        return gson.fromJson<List<InfoItem>>(json, object : TypeToken<List<InfoItem>>() {}.type) ?: emptyList()
    }

    private companion object {
        const val INFO_BAR_ITEMS_KEY = "info_bar_items"
    }
}
