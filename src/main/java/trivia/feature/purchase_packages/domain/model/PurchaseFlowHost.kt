/*
 * Four hosts allow exhaustive when matching; only ContestShop carries data, a tutorial flag.
 */
package trivia.feature.purchase_packages.domain.model

/**
 * Where a purchase flow started.
 */
sealed class PurchaseFlowHost {
    data class ContestShop(val isTutorial: Boolean) : PurchaseFlowHost()

    object Shop : PurchaseFlowHost()

    object RedeemShop : PurchaseFlowHost()

    object Home : PurchaseFlowHost()
}
