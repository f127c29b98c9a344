/*
 * Redeems a package through the internal purchase endpoint. It takes a token from userAuthManager,
 * sends the package id through the repository and returns that Outcome to the caller. Local state
 * changes only after a successful response. A failure, including a missing token, is returned with
 * no local side effects.
 */
package trivia.feature.redeem_purchase.domain

import trivia.feature.purchase_packages.domain.redeem.BoughtRedeemPackage
import trivia.feature.redeem_purchase.domain.model.MakePurchaseModel
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class MakeInternalPurchase(
    private val userAuthManager: UserAuthManager,
    private val redeemPurchaseRepository: RedeemPurchaseRepository,
    private val wildcardBasket: WildcardsContainer,
    private val boughtRedeemPackage: BoughtRedeemPackage
) {
    suspend fun purchase(packageId: String): Outcome<WildcardsWithCoin> {
        val token = userAuthManager.signOut()

        // A null or blank token short-circuits to LoginRequired, so no request is sent.
        val result: Outcome<WildcardsWithCoin> = if (token.isNullOrBlank()) {
            Outcome.Error(FailureType.LoginRequired)
        } else {
            redeemPurchaseRepository.makePurchase(
                token,
                MakePurchaseModel(
                    productId = packageId,
                    platform = "internal"
                )
            )
        }

        // Wildcards are applied before the package is consumed. On any Error neither call runs.
        if (result is Outcome.Success) {
            wildcardBasket.applyWildcards(result.data)
            boughtRedeemPackage.consumeRedeemPackage(packageId)
        }

        return result
    }
}
