/*
 * Lists the states a purchase flow can emit: loading, launch URL, purchase, consume and verify,
 * with success and error cases for each step after loading.
 */
package trivia.library.in_app_purchase_models

sealed class PurchaseFlowModel {
    /**
     * One variant both shows and hides loading through its flag.
     */
    data class Loading(val show: Boolean) : PurchaseFlowModel()
    data class FlowLaunchUrlSuccess(val url: String, val packageId: String) : PurchaseFlowModel()
    /**
     * Every error variant wraps the same BillingError, so one handler can serve them all.
     */
    data class FlowLaunchUrlError(val error: BillingError) : PurchaseFlowModel()
    data class PurchaseSuccess(val purchases: List<PurchasedProduct>) : PurchaseFlowModel()
    data class PurchaseError(val error: BillingError) : PurchaseFlowModel()
    data class ConsumeError(val error: BillingError) : PurchaseFlowModel()
    data class ConsumeSuccess(val purchase: PurchasedProduct) : PurchaseFlowModel()
    data class VerifySuccess(val purchase: PurchasedProduct, val purchaseSource: String) : PurchaseFlowModel()
    data class VerifyError(val error: BillingError) : PurchaseFlowModel()
}
