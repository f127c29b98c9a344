/*
 * Declares the server check of a purchased product, which takes an authorization string and yields
 * an Outcome carrying wildcards with coin.
 */
package trivia.feature.google_in_app_purchase.domain

import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.wrapper.Outcome
import trivia.library.in_app_purchase_models.PurchasedProduct

interface GoogleInAppRepository {
    suspend fun verifyPurchase(
        authorization: String,
        model: PurchasedProduct
    ): Outcome<WildcardsWithCoin>
}
