/*
 * A subscription's product id, plan ids, purchase token and its pricing phases.
 */
package trivia.library.in_app_purchase_models

data class SubscriptionInfo(
    val productId: String,
    val planIds: String,
    val token: String,
    val pricingPhases: List<SubPricingPhase>
)
