package trivia.library.in_app_purchase_models

/**
 * A store product is bought once (and consumed) or subscribed to. [key] is the store's own name
 * of the type ("inapp", "subs").
 */
enum class ProductType(val key: String) {
    InApp("inapp"),
    Subscription("subs");

    val billingType: String get() = key

    companion object {
        /** Unknown names count as one-off products. */
        fun fromName(name: String?): ProductType = entries.firstOrNull { it.key == name } ?: InApp

        fun fromValue(value: String?): ProductType = fromName(value)
    }
}
