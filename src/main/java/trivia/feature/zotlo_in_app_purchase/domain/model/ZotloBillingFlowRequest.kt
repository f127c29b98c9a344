/*
 * Request body for the form URL call: package ID, country and platform.
 */
package trivia.feature.zotlo_in_app_purchase.domain.model

data class ZotloBillingFlowRequest(
    val packageId: String,
    val country: String,
    val platform: String,
)
