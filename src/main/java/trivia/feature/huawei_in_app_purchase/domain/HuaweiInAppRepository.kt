/*
 * Declares verification of a purchased product using an authorization string, returning an Outcome
 * that wraps WildcardsWithCoin.
 */
package trivia.feature.huawei_in_app_purchase.domain

import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.wrapper.Outcome

import trivia.library.in_app_purchase_models.PurchasedProduct

interface HuaweiInAppRepository {
    suspend fun verifyPurchase(
        authorization: String,
        model: PurchasedProduct,
    ): Outcome<WildcardsWithCoin>
}
