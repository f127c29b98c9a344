/*
 * Process-wide mutable holder for a refill count and amount.
 */
package trivia.feature.home.domain

object DiamondRefiller {
    var refillCount: Long? = null
    var refillAmount: Long = 0L
}
