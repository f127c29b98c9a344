/*
 * Rebuilds extraCards from the response's instant contests, then derives contestTypeMap from those
 * cards. Each card gets its ad flag from instantKeyEnabledMap, and its hidden flags from
 * sessionConfigs.
 */
package trivia.ui_adapter.home

import trivia.feature.home.domain.model.HomeDataResponseModel
import trivia.ui_adapter.home.model.HomeAllSchedulesCard
import trivia.ui_adapter.home.model.HomeBottomButtons
import trivia.ui_adapter.home.model.HomeDailyCard
import trivia.ui_adapter.home.model.HomeInfoBarCard
import trivia.ui_adapter.home.model.HomePlaynowCard
import trivia.ui_adapter.home.model.HomeSplayerCard
import trivia.ui_adapter.home.model.toHomeCard

// Build instant card list from new response data
internal suspend fun HomeViewModel.updateInstantCardListFromResponse(
    response: HomeDataResponseModel,
) {
    // Null results from toHomeCard are dropped, and play-now and single-player cards whose enabled
    // is false are removed. A missing contest list gives an empty list.
    extraCards = response.homeData.instantContests?.map { data ->
        toHomeCard(
            data,
            instantKeyEnabled = (instantKeyEnabledMap["Bef.${data.instantContestKey}"] ?: false) as Boolean,
            showAdlessInstantPlayAvailable = isAdlessInstantPlayAvailable(),
            playNowHidden = !sessionConfigs.showPlayNow,
            singlePlayerHidden = !sessionConfigs.showPracticeMode,
        )
    }?.filterNotNull()?.filter { card ->
        when (card) {
            is HomeInfoBarCard, is HomeDailyCard, is HomeAllSchedulesCard -> true
            is HomePlaynowCard -> card.enabled
            is HomeSplayerCard -> card.enabled
            is HomeBottomButtons -> true
            else -> true
        }
    } ?: emptyList()
    // Map each displayable card's contest key to its entrance and fee type
    contestTypeMap = extraCards.filter { it.isDisplayable() }.associate { card ->
        if (card is HomePlaynowCard) {
            // If two cards share a contest key, associate keeps the type of the later card.
            card.instantContestKey to card.type
        } else {
            // Displayable cards that are not play-now cards are cast to HomeSplayerCard here.
            val splayerCard = card as HomeSplayerCard
            splayerCard.instantContestKey to splayerCard.type
        }
    }
}
