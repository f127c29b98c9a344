/*
 * Request body for purchase verification and its mapping from PurchasedProduct, where orderId
 * becomes transactionId.
 */
package trivia.feature.google_in_app_purchase.data.dto

import trivia.library.in_app_purchase_models.PurchasedProduct

data class VerifyPurchaseRequest(
    val productId: String,
    val quantity: Int,
    val transactionId: String,
    val purchaseToken: String,
    val platform: String,
    val subscription: Boolean,
)

/**
 * A null quantity defaults to 1 and a null isSub to false, so a product with neither set is sent
 * as one non-subscription unit.
 */
fun PurchasedProduct.toVerifyPurchaseRequest(platform: String): VerifyPurchaseRequest {
    return VerifyPurchaseRequest(
        productId = productId,
        quantity = quantity ?: 1,
        transactionId = orderId,
        purchaseToken = purchaseToken,
        platform = platform,
        subscription = isSub ?: false,
    )
}
