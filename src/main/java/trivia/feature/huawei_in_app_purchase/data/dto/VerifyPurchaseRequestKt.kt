/*
 * Maps a purchased product into a verification request, with the caller supplying the platform
 * string.
 */
package trivia.feature.huawei_in_app_purchase.data.dto

import trivia.library.in_app_purchase_models.PurchasedProduct

fun PurchasedProduct.toVerifyPurchaseRequest(
    platform: String
): VerifyPurchaseRequest {
    // The order id becomes the transaction id, a null quantity defaults to 1, and a null isSub
    // defaults to false.
    return VerifyPurchaseRequest(
        productId = productId,
        transactionId = orderId,
        purchaseToken = purchaseToken,
        platform = platform,
        quantity = quantity ?: 1,
        subscription = isSub ?: false
    )
}
