package trivia.feature.in_app_purchase.domain

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.flow.Flow
import trivia.feature.in_app_purchase.domain.model.InAppBillingBackend
import trivia.library.in_app_purchase_models.Price
import trivia.library.in_app_purchase_models.Product
import trivia.library.in_app_purchase_models.ProductType
import trivia.library.in_app_purchase_models.PurchaseFlowModel
import trivia.library.in_app_purchase_models.SubscriptionInfo

interface InAppBilling {

    /**
     * Purchase progress of the active backend; products (with their prices) arrive by type.
     */
    fun observePurchases(): Flow<PurchaseFlowModel>

    fun observeProducts(): Flow<ProductType>

    /**
     * Zero with an empty currency when the product has no known price.
     */
    fun getPrice(productId: String): Price

    fun getOffers(productId: String): List<SubscriptionInfo>?

    suspend fun purchase(product: Product?): Price

    fun consumePurchase(transactionId: String, packageId: String)

    /**
     * Needs a live Activity as host, unlike the suspend purchase call.
     */
    fun launchPurchaseFlow(screenHost: Activity, product: Product, subOfferToken: String?)

    fun initialize()

    fun startConnection(activity: Activity)

    fun disconnect()

    fun handleActivityResult(data: Intent?)

    fun setBackend(backendType: InAppBillingBackend?)
}
