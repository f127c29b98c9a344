// The state of the Google Play Billing stand-in (no part of the real library): the products the
// store sells, the purchases it holds, and which next billing flow is paid. Only a test's own call
// (payNext) lets a payment through; otherwise nothing is ever paid or owned.
package com.android.billingclient.api

object PlayBillingStandIn {
    private val products = mutableMapOf<String, ProductDetails>()
    private val paidNext = mutableMapOf<String, String>()
    private val owned = mutableListOf<Purchase>()

    /** Lists a product in the store at a price (in micros of [currency]). */
    @Synchronized
    fun addProduct(productId: String, type: String, priceMicros: Long, currency: String) {
        val subs = if (type == BillingClient.ProductType.SUBS) listOf(
            ProductDetails.SubscriptionOfferDetails("base", null, "offer-$productId",
                ProductDetails.PricingPhases(listOf(ProductDetails.PricingPhase(priceMicros, currency, "P1M", 0, 1))))
        ) else null
        val oneTime = if (type == BillingClient.ProductType.INAPP) ProductDetails.OneTimePurchaseOfferDetails(priceMicros, currency) else null
        products[productId] = ProductDetails(productId, type, oneTime, subs)
    }

    /**
     * The next billing flow for [productId] is paid, as the purchase [purchaseToken] (a test's call;
     * the store never pays by itself).
     */
    @Synchronized
    fun payNext(productId: String, purchaseToken: String) {
        paidNext[productId] = purchaseToken
    }

    @Synchronized
    fun reset() {
        products.clear(); paidNext.clear(); owned.clear()
    }

    @Synchronized
    internal fun product(productId: String, type: String): ProductDetails? = products[productId]?.takeIf { it.productType == type }

    @Synchronized
    internal fun takePayment(productId: String, account: String?): Purchase? {
        val token = paidNext.remove(productId) ?: return null
        return Purchase(listOf(productId), "GPA.${token.take(8)}", token, 1, Purchase.PurchaseState.PURCHASED, AccountIdentifiers(account))
            .also { owned += it }
    }

    @Synchronized
    internal fun owned(type: String): List<Purchase> = owned.filter { products[it.products.first()]?.productType == type }

    @Synchronized
    internal fun consume(token: String): Boolean = owned.removeAll { it.purchaseToken == token }
}
