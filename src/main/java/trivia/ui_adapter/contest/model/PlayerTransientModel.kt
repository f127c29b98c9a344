/*
 * Holds at most one current heads-up per kind for a player and picks which one to show next.
 */
package trivia.ui_adapter.contest.model

import androidx.compose.runtime.Stable

@Stable
data class PlayerTransientModel(
    val emoji: HeadsUpType.Emoji?,
    val extraHealth: HeadsUpType.PowerUp?,
    val doubleAnswer: HeadsUpType.PowerUp?,
    val pass: HeadsUpType.PowerUp?
) {
    /**
     * Checks in fixed priority order (extra health, double answer, pass, then emoji) and returns
     * the first one that getPlayed reports unplayed and that is recent enough: 15000 ms for
     * power-ups, 30000 ms for emoji, with the limit inclusive. For example, if extra health was
     * used 20 s ago and double answer 5 s ago and is unplayed, double answer is returned.
     */
    fun firstAvailable(getPlayed: (String) -> Boolean): HeadsUpType? {
        val ext = extraHealth
        if (ext != null && !getPlayed(ext.id) && (System.currentTimeMillis() - ext.usedAt) <= 15000L) {
            return ext
        }
        val dbl = doubleAnswer
        if (dbl != null && !getPlayed(dbl.id) && (System.currentTimeMillis() - dbl.usedAt) <= 15000L) {
            return dbl
        }
        val pas = pass
        if (pas != null && !getPlayed(pas.id) && (System.currentTimeMillis() - pas.usedAt) <= 15000L) {
            return pas
        }
        val emo = emoji
        if (emo != null && !getPlayed(emo.id) && (System.currentTimeMillis() - emo.usedAt) <= 30000L) {
            return emo
        }
        return null
    }

    companion object {
        /**
         * With every slot null, firstAvailable always returns null.
         */
        fun empty() = PlayerTransientModel(null, null, null, null)
    }
}
