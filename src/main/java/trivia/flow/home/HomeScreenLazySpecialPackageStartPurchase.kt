/*
 * Callback that starts a purchase flow for the given model through the screen's host activity,
 * tagged with the Home purchase flow host.
 */
package trivia.flow.home

import trivia.feature.purchase_packages.domain.model.PurchaseFlowHost
import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import trivia.flow.core.screen.BaseScreenHost

class HomeScreenLazySpecialPackageStartPurchase(
    private val screen: HomeScreen
) : ((StartPurchaseModel) -> Unit) {

    override fun invoke(model: StartPurchaseModel) {
        // Nothing happens when the screen has no activity; an activity that is not a
        // BaseScreenHost throws ClassCastException.
        screen.activity?.let {
            (it as BaseScreenHost).startPurchaseFlow(
                purchaseModel = model,
                purchaseFlowHost = PurchaseFlowHost.Home
            )
        }
    }
}
