package trivia.feature.google_in_app_purchase.domain

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import trivia.library.in_app_purchase_models.Price
import trivia.library.in_app_purchase_models.Product

/**
 * Package lists arrive through the callback given to create, while purchase state changes are
 * delivered by the Flow returned from observePurchases.
 */
interface GoogleInAppBilling {
    fun connect(activity: Activity)
    fun create(onPackagesUpdate: (List<PackageModel>) -> Unit)
    fun disconnect()
    fun destroy()
    fun restorePurchases()
    fun observePurchases(): Flow<ProductState>
    fun launchPurchaseFlow(screenHost: Activity, product: Product, subOfferToken: String?)
    fun getPackagesFor(productId: String): List<PackageModel>?
    fun getPrice(productId: String): Price?
    suspend fun acknowledgePurchase(product: Product)
}
