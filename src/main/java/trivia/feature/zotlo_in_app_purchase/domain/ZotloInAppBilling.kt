package trivia.feature.zotlo_in_app_purchase.domain

import trivia.feature.zotlo_in_app_purchase.domain.model.ZotloBillingFlowResponse
import trivia.feature.zotlo_in_app_purchase.domain.model.ZotloPackage
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.in_app_purchase_models.Price
import trivia.library.in_app_purchase_models.Product

interface ZotloInAppBilling {
    /**
     * Package lists come through this callback rather than as a return value.
     */
    fun create(onPackagesUpdate: (List<ZotloPackage>) -> Unit)
    /**
     * Synchronous and non-null, unlike the suspend calls below.
     */
    fun getPackagePrice(packageId: String): Price
    suspend fun purchaseProduct(product: Product): ZotloBillingFlowResponse
    suspend fun purchase(product: Product): ZotloBillingFlowResponse
    suspend fun verifyTransaction(transactionId: String): WildcardsWithCoin
    fun destroy()
}
