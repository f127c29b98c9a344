package trivia.ui_adapter.home

import trivia.ui_adapter.home.model.HomeCard

/**
 * Finds the index of the first card of type 4, or -1.
 */
class TypeFourCardIndex(
    private val cards: List<HomeCard>,
) {
    /**
     * First match wins; -1 when no card matches or cards is empty.
     */
    suspend fun indexOfCard(): Int = cards.indexOfFirst { it.cardType == 4 }
}
