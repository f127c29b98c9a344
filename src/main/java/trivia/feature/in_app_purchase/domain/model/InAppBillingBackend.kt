package trivia.feature.in_app_purchase.domain.model

/**
 * The billing backend the server picks for the user: the device's store (Google or Huawei) or
 * Zotlo's web checkout. [toValue] is what is stored and what the server sends.
 */
enum class InAppBillingBackend(private val value: Int) {
    Store(0),
    Zotlo(1);

    fun toValue(): Int = value

    companion object {
        fun fromValue(value: Int?): InAppBillingBackend = entries.firstOrNull { it.value == value } ?: Store
    }
}
