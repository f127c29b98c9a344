/*
 * Pairs each displayable play-now or splayer card from the view model's current card list with its
 * instant-contest key and type.
 */
package trivia.ui_adapter.home

import trivia.feature.home.domain.model.HomeDataModel
import trivia.ui_adapter.home.model.HomePlaynowCard
import trivia.ui_adapter.home.model.HomeSplayerCard

/**
 * Collects instant-contest keys and types from all displayable cards.
 */
class InstantContestKeysCollector(
    private val viewModel: HomeViewModel,
) {
    /**
     * Returns an empty list when the LiveData holds no value; other card classes are dropped, and
     * the order follows the card order.
     */
    suspend fun instantContestKeys(): List<Pair<String, HomeDataModel.InstantContestType>> =
        viewModel.cardsLiveData.value?.filter { it.isDisplayable() }?.mapNotNull { card ->
            when (card) {
                is HomePlaynowCard -> Pair(card.instantContestKey, card.type)
                is HomeSplayerCard -> Pair(card.instantContestKey, card.type)
                else -> null
            }
        } ?: listOf()
}
