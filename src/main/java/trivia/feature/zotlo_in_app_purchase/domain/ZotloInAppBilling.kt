package trivia.feature.zotlo_in_app_purchase.domain

import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.wrapper.Outcome
import trivia.library.in_app_purchase_models.Price
import trivia.library.in_app_purchase_models.Product
import trivia.library.in_app_purchase_models.ProductType

interface ZotloInAppBilling {
    /**
     * Packages come through this callback rather than as a return value: each fetch reports the
     * product type it refreshed.
     */
    fun create(onPackagesUpdate: (ProductType) -> Unit)
    /**
     * Synchronous and non-null, unlike the suspend calls below.
     */
    fun getPackagePrice(packageId: String): Price
    /** The web checkout page of [product]. */
    suspend fun fetchBillingFlowUrl(product: Product): Outcome<String>
    suspend fun fetchPrice(product: Product): Price
    /** Asks the server whether the checkout's transaction was paid; its wildcards come back. */
    suspend fun verifyPurchase(transactionId: String): Outcome<WildcardsWithCoin>
    fun destroy()
}
