/*
 * Holds process-wide ad counters in memory, shared by every caller.
 */
package trivia.ui_adapter.core

object AdMemory {
    var adCount: Int = 0

    val shownAds = mutableSetOf<Any>()
}
