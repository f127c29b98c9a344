/*
 * One subscription pricing phase: price in micros, currency, recurrence, billing period and cycle
 * count.
 */
package trivia.library.in_app_purchase_models

data class SubPricingPhase(
    val priceMicros: Long,
    val currencyCode: String,
    val recurrenceMode: SubRecurrenceMode,
    val billingPeriod: String,
    val finiteCycleCount: Int
)
