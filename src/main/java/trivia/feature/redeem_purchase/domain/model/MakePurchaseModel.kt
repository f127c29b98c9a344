/*
 * Request body for a purchase: the package being bought and the platform tag.
 */
package trivia.feature.redeem_purchase.domain.model

data class MakePurchaseModel(
    val productId: String,
    val platform: String
)
