/*
 * Sealed set of entry costs, each tagged with a numeric type code from 1 to 5 that fromTypeCode
 * turns back into an instance. amount exposes the cost as a BigDecimal for the types that have
 * one.
 */
package trivia.feature.schedules.domain.model

import java.math.BigDecimal

sealed class EntranceRequirement(val type: Int) {
    object None : EntranceRequirement(1)

    /**
     * Null for None and AdOnly. Integer counts are widened to BigDecimal, and Coin returns its own
     * value.
     */
    val amount: BigDecimal?
        get() = when (this) {
            None, AdOnly -> null
            is Diamond -> BigDecimal.valueOf(count.toLong())
            is Coin -> count
            is VipTicket -> BigDecimal.valueOf(count.toLong())
        }

    object AdOnly : EntranceRequirement(2)
    data class Diamond(val count: Int) : EntranceRequirement(3)
    data class VipTicket(val count: Int) : EntranceRequirement(4)
    data class Coin(val count: BigDecimal) : EntranceRequirement(5)

    val isCoin: Boolean
        get() = this is Coin

    override fun toString(): String {
        return when (this) {
            None -> "None"
            AdOnly -> "AdOnly"
            is Diamond -> "Diamond($count)"
            is VipTicket -> "Ticket($count)"
            is Coin -> "Coin($count)"
        }
    }

    companion object {
        fun fromFlags(diamondEnabled: Boolean, hasAd: Boolean): EntranceRequirement {
            // Diamond takes precedence over ads: when both flags are true, the result is still
            // Diamond(1).
            return if (diamondEnabled) Diamond(1) else if (hasAd) AdOnly else None
        }

        fun create(isCoin: Boolean, count: BigDecimal): EntranceRequirement {
            // Non-coin counts go through toInt, which drops any fraction, so 2.7 becomes
            // VipTicket(2).
            return if (isCoin) Coin(count) else VipTicket(count.toInt())
        }

        fun fromTypeCode(type: Int, count: BigDecimal?): EntranceRequirement {
            // Types 3 to 5 need a non-null count, or !! throws. Any code outside 1 to 5 throws
            // RuntimeException.
            return when (type) {
                1 -> None
                2 -> AdOnly
                3 -> Diamond(count!!.toInt())
                4 -> VipTicket(count!!.toInt())
                5 -> Coin(count!!)
                else -> throw RuntimeException("unknown EntranceRequirement type")
            }
        }
    }
}
