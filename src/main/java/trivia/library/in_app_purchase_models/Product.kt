package trivia.library.in_app_purchase_models

/**
 * A store product to price or buy: its id in the store and whether it is a subscription.
 */
data class Product(
    val productId: String,
    val type: ProductType,
)
