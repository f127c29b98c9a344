/*
 * Declares the Huawei billing contract: create registers a product-type update callback, connect
 * binds an activity, and destroy releases the client. Purchase outcomes arrive through
 * purchaseFlow.
 */
package trivia.feature.huawei_in_app_purchase.domain

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.flow.Flow
import trivia.library.in_app_purchase_models.Price
import trivia.library.in_app_purchase_models.Product
import trivia.library.in_app_purchase_models.ProductType
import trivia.library.in_app_purchase_models.PurchaseFlowModel
import trivia.library.in_app_purchase_models.SubscriptionInfo

interface HuaweiInAppBilling {
    fun create(onPackagesUpdate: (ProductType) -> Unit)

    fun connect(activity: Activity)

    fun destroy()

    val purchaseFlow: Flow<PurchaseFlowModel>

    suspend fun purchase(product: Product?): Price?

    fun launchPurchaseFlow(
        screenHost: Activity,
        product: Product,
        subOfferToken: String? = null
    )

    /**
     * Receives the Intent from the purchase screen, which may be null.
     */
    fun onActivityResult(data: Intent?)

    fun getPrice(productId: String): Price?

    fun getOffers(productId: String): List<SubscriptionInfo>?

    fun refreshPurchases()

    fun refreshOwnedProducts()
}
