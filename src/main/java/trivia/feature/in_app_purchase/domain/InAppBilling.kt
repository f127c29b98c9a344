package trivia.feature.in_app_purchase.domain

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.flow.Flow
import trivia.feature.in_app_purchase.domain.model.InAppBillingBackend
import trivia.library.in_app_purchase_models.Price
import trivia.library.in_app_purchase_models.Product

interface InAppBilling {

    /**
     * Both flows emit Any?, so collectors must check the type and null before use.
     */
    fun observePurchases(): Flow<Any?>

    fun observeProducts(): Flow<Any?>

    /**
     * The return is nullable; callers must handle a product with no price.
     */
    fun getPrice(productId: String): Price?

    fun getOffers(productId: String): List<Any?>

    suspend fun purchase(product: Product): Any?

    fun consumePurchase(transactionId: String, packageId: String)

    /**
     * Needs a live Activity as host, unlike the suspend purchase call.
     */
    fun launchPurchaseFlow(screenHost: Activity, product: Product, subOfferToken: String)

    fun initialize()

    fun startConnection(activity: Activity)

    fun disconnect()

    fun handleActivityResult(data: Intent)

    fun setBackend(backendType: InAppBillingBackend)
}
