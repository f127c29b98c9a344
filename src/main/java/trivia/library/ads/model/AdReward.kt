/*
 * Holds the amount and type of an ad reward as a value.
 */
package trivia.library.ads.model

data class AdReward(val amount: Int, val type: String)
