/*
 * Backs the shop with the server and local storage. Each server call is wrapped so that any thrown
 * error becomes an Outcome.Error through toFailure. The legend counter lives under a single
 * key-value entry.
 */
package trivia.feature.shop.data

import kotlinx.coroutines.withContext
import trivia.feature.shop.domain.ShopRepository
import trivia.feature.shop.domain.model.FreeOfferModel
import trivia.feature.shop.domain.model.WildcardCodeRequestModel
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.rest_api.toFailure

/**
 * A missing entry reads as 0, so changing this key starts every user's count over.
 */
private const val WC_DESCRIPTION_SHOW_COUNT = "wcdsc"

/**
 * Free offers and wildcard codes from the server; the legend's show count in [keyValueStorage].
 */
class ShopDataRepository(
    private val api: ShopApi,
    private val keyValueStorage: KeyValueStorage,
    private val dispatcherProvider: DispatcherProvider,
) : ShopRepository {

    override suspend fun fetchFreeOffers(authorization: String): Outcome<List<FreeOfferModel>> = try {
        Outcome.Success(api.fetchFreeOffers(authorization))
    } catch (e: Throwable) {
        Outcome.Error(e.toFailure())
    }

    override suspend fun enterWildcardCode(authorization: String, wildcardCode: String): Outcome<WildcardsWithCoin> = try {
        Outcome.Success(api.enterWildcardCode(authorization, WildcardCodeRequestModel(wildcardCode)))
    } catch (e: Throwable) {
        Outcome.Error(e.toFailure())
    }

    /**
     * The count is read on the IO dispatcher, while the increase below runs on the caller's
     * thread.
     */
    override suspend fun getWcDescriptionShowCount(): Int = withContext(dispatcherProvider.io()) {
        keyValueStorage.getInt(WC_DESCRIPTION_SHOW_COUNT, 0)
    }

    override fun increaseWcDescriptionShowCount() {
        val count = keyValueStorage.getInt(WC_DESCRIPTION_SHOW_COUNT, 0)
        // This is a read followed by a write: a stored 1 becomes 2, and a missing entry becomes 1.
        keyValueStorage.edit().putInt(WC_DESCRIPTION_SHOW_COUNT, count + 1).apply()
    }
}
