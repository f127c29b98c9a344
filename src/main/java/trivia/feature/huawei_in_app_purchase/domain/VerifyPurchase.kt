/*
 * Verifies a purchased product through the repository for the signed-in user and, on success,
 * credits the returned wildcards and coins to the shared wildcard container. A null or blank user
 * id returns a LoginRequired error without calling the repository.
 */
package trivia.feature.huawei_in_app_purchase.domain

import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.in_app_purchase_models.PurchasedProduct

class VerifyPurchase(
    private val userAuthManager: UserAuthManager,
    private val repository: HuaweiInAppRepository,
    private val wildcardBasket: WildcardsContainer
) {
    suspend fun verify(purchasedProduct: PurchasedProduct): Outcome<WildcardsWithCoin> {
        val userId = userAuthManager.getUserId()

        val outcome = if (userId.isNullOrBlank()) {
            Outcome.Error(
                FailureType.LoginRequired
            )
        } else {
            // The user id itself is sent as the authorization value.
            repository.verifyPurchase(
                authorization = userId,
                model = purchasedProduct
            )
        }

        // Only a success credits the basket, and any error is returned unchanged.
        if (outcome is Outcome.Success) {
            wildcardBasket.applyWildcards(outcome.data)
        }

        return outcome
    }
}
