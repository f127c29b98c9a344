/*
 * Verifies a purchased product with the server for the signed-in user and, on success, credits the
 * returned wildcards and coin to the local container.
 */
package trivia.feature.google_in_app_purchase.domain

import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.in_app_purchase_models.PurchasedProduct

class VerifyPurchase(
    private val userAuthManager: UserAuthManager,
    private val repository: GoogleInAppRepository,
    private val wildcardBasket: WildcardsContainer
) {

    suspend fun verify(purchasedProduct: PurchasedProduct): Outcome<WildcardsWithCoin> {
        val token = userAuthManager.getAuthAccessToken()
        // A null or blank access token yields LoginRequired without calling the repository.
        val result: Outcome<WildcardsWithCoin> = if (token.isNullOrBlank()) {
            Outcome.Error(FailureType.LoginRequired)
        } else {
            repository.verifyPurchase(
                authorization = token,
                model = purchasedProduct
            )
        }

        // Only a success is applied; errors pass back untouched for the caller to handle.
        if (result is Outcome.Success) {
            wildcardBasket.applyWildcards(result.data)
        }

        return result
    }
}
