/*
 * Holds one purchase's identifiers, token, platform, quantity and subscription flag as a single
 * request value.
 */
package trivia.feature.huawei_in_app_purchase.data.dto

data class VerifyPurchaseRequest(
    val productId: String,
    val transactionId: String,
    val purchaseToken: String,
    val platform: String,
    val quantity: Int,
    val subscription: Boolean
)
