/*
 * Declares the billing operations the feature uses: connecting through an activity, loading
 * products with a callback per product type, launching purchases, streaming purchase results as a
 * Flow, and looking up offers and prices by product id.
 */
package trivia.feature.google_in_app_purchase.domain

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import trivia.library.in_app_purchase_models.Price
import trivia.library.in_app_purchase_models.Product
import trivia.library.in_app_purchase_models.ProductType
import trivia.library.in_app_purchase_models.PurchaseFlowModel
import trivia.library.in_app_purchase_models.SubscriptionInfo

interface GoogleInAppBilling {
    fun connect(activity: Activity)
    fun create(onPackagesUpdate: (ProductType) -> Unit)
    fun disconnect()
    fun destroy()
    fun restorePurchases()
    fun observePurchases(): Flow<PurchaseFlowModel>
    fun launchPurchaseFlow(screenHost: Activity, product: Product, subOfferToken: String?)
    fun getOffers(productId: String): List<SubscriptionInfo>?
    fun getPrice(productId: String): Price?
    suspend fun acknowledgePurchase(product: Product?): Price?
}
