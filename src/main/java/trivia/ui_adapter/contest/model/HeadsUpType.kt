/*
 * Models the two kinds of heads-up a player can show, a power-up or an emoji, each with an id, a
 * use time, a delay deadline and a rotation flag.
 */
package trivia.ui_adapter.contest.model

import androidx.compose.runtime.Stable
import trivia.feature.contest.domain.model.PowerupType

@Stable
sealed class HeadsUpType(
    open val id: String,
    private val usedAt: Long,
    open val delayUntil: Long,
    open val noRotation: Boolean
) {
    /**
     * Milliseconds left until delayUntil, clamped at zero; for example, with delayUntil 5000 ms
     * ahead it returns 5000, and once passed it returns 0.
     */
    val remainingDelay: Long
        get() {
            val now = System.currentTimeMillis()
            return if (now < delayUntil) delayUntil - now else 0L
        }

    @Stable
    data class PowerUp(
        val type: PowerupType,
        override val id: String,
        val usedAt: Long,
        override val delayUntil: Long,
        override val noRotation: Boolean
    ) : HeadsUpType(id, usedAt, delayUntil, noRotation)

    @Stable
    data class Emoji(
        override val id: String,
        val usedAt: Long,
        val emoji: Int
    ) : HeadsUpType(id, usedAt, 0L, true)
}
