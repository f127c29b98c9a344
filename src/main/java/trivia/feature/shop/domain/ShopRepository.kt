/*
 * The shop's data source: two server calls that take the access token, and a counter of how often
 * the wildcard legend has been shown.
 */
package trivia.feature.shop.domain

import trivia.feature.shop.domain.model.FreeOfferModel
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.wrapper.Outcome

interface ShopRepository {
    suspend fun fetchFreeOffers(authorization: String): Outcome<List<FreeOfferModel>>

    suspend fun enterWildcardCode(authorization: String, wildcardCode: String): Outcome<WildcardsWithCoin>

    /** How many times the wildcard legend was shown expanded. */
    suspend fun getWcDescriptionShowCount(): Int

    fun increaseWcDescriptionShowCount()
}
