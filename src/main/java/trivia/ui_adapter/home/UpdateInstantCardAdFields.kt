/*
 * Reposts the card list with each play-now and single-player card's rewardedAdEnabled read from
 * the given map under "Bef." plus its contest key, or false when that entry is missing.
 */
package trivia.ui_adapter.home

import trivia.ui_adapter.home.model.HomePlaynowCard
import trivia.ui_adapter.home.model.HomeSplayerCard

// Merges the given rewarded-ad flags into the existing card list
internal suspend fun HomeViewModel.updateInstantCardAdItems(map: Map<String, Any?>) {
    // A null current list is treated as empty, so an empty list is posted.
    val current = cardsLiveData.value ?: emptyList()
    cardsLiveData.postValue(current.map { card ->
        when (card) {
            is HomePlaynowCard -> card.copy(
                rewardedAdEnabled = (map["Bef.${card.instantContestKey}"] ?: false) as Boolean,
            )
            is HomeSplayerCard -> card.copy(
                rewardedAdEnabled = (map["Bef.${card.instantContestKey}"] ?: false) as Boolean,
            )
            else -> card
        }
    })
}
