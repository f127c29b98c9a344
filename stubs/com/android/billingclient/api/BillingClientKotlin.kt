// Stand-in for Google Play Billing's Kotlin extensions (billing-ktx, which no registry serves):
// the suspend queries the app calls, answered from PlayBillingStandIn.
package com.android.billingclient.api

class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

private fun ok() = BillingResult(BillingClient.BillingResponseCode.OK, "")

private fun notConnected() = BillingResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "not connected")

/** The store's listing of the asked products; products it does not sell are left out. */
suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult =
    if (!isReady) ProductDetailsResult(notConnected(), null)
    else ProductDetailsResult(ok(), params.productList.mapNotNull { PlayBillingStandIn.product(it.productId, it.productType) })

/** The older listing: this store answers every device with product details, so it lists none. */
suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    SkuDetailsResult(if (isReady) ok() else notConnected(), emptyList())

/** The purchases of the type that are paid and not consumed yet. */
suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult =
    if (!isReady) PurchasesResult(notConnected(), emptyList())
    else PurchasesResult(ok(), PlayBillingStandIn.owned(params.productType))

/** Consumes an owned purchase, so it can be bought again. */
suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult = when {
    !isReady -> ConsumeResult(notConnected(), null)
    PlayBillingStandIn.consume(params.purchaseToken) -> ConsumeResult(ok(), params.purchaseToken)
    else -> ConsumeResult(BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "not owned"), null)
}
