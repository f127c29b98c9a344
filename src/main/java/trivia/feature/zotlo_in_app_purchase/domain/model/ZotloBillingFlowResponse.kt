/*
 * Reply of the form URL call, carrying the checkout URL.
 */
package trivia.feature.zotlo_in_app_purchase.domain.model

data class ZotloBillingFlowResponse(
    val url: String,
)
