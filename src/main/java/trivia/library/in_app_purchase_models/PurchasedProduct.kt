/*
 * Identifies a bought product by id, order and token; quantity and isSub may be null.
 */
package trivia.library.in_app_purchase_models

data class PurchasedProduct(
    val productId: String,
    val orderId: String,
    val purchaseToken: String,
    val quantity: Int?,
    val isSub: Boolean?
)
