/*
 * Domain contract for internal purchases that keeps the use case unaware of Retrofit.
 * Implementations report the result as an Outcome.
 */
package trivia.feature.redeem_purchase.domain

import trivia.feature.redeem_purchase.domain.model.MakePurchaseModel
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.wrapper.Outcome

interface RedeemPurchaseRepository {

    /** internal purchases api */

    suspend fun makePurchase(
        authorization: String,
        model: MakePurchaseModel
    ): Outcome<WildcardsWithCoin>
}
