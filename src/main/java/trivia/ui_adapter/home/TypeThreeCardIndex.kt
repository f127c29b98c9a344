package trivia.ui_adapter.home

import trivia.ui_adapter.home.model.HomeCard

/**
 * Finds the index of the first card of type 3, or -1.
 */
class TypeThreeCardIndex(
    private val cards: List<HomeCard>,
) {
    /**
     * Scans from the start; -1 when nothing matches, including empty lists.
     */
    suspend fun indexOfCard(): Int = cards.indexOfFirst { it.cardType == 3 }
}
