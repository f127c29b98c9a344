package trivia.ui_adapter.home.model

import trivia.feature.home.domain.model.HomeDataModel
import trivia.ui_adapter.home.TypeFourCardIndex
import trivia.ui_adapter.home.TypeThreeCardIndex

/**
 * One card of the home list. cardType picks the card's view in HomeCardsAdapter: 0 info bar,
 * 1 daily spin and login, 2 all schedules, 3 play now, 4 single player (practice mode),
 * 5 bottom buttons.
 */
interface HomeCard {
    val cardType: Int

    /** Instant contest cards show only while enabled; the other cards always show. */
    fun isDisplayable(): Boolean = true
}

/** The hints and facts bar; its items come from the view model's cardsState. */
class HomeInfoBarCard : HomeCard {
    override val cardType: Int = 0
}

/** The daily spin timer and the daily login button, each shown when enabled. */
data class HomeDailyCard(
    val isSpinEnabled: Boolean,
    val isLoginEnabled: Boolean,
    override val cardType: Int = 1,
) : HomeCard

/** Opens the schedule list. */
data class HomeAllSchedulesCard(
    val isEnabled: Boolean,
    val imageUrl: String,
    val version: Int,
    override val cardType: Int = 2,
) : HomeCard

/** How to play, invite and feedback, at the end of the list. */
object HomeBottomButtons : HomeCard {
    override val cardType: Int = 5
}

/**
 * The home card of an instant contest: play now, or single player for the single player and
 * practice mode contests; null when the session hides that kind of contest. The watch-ad mark
 * shows when the contest's rewarded ad is on and no ad-less play is left.
 */
fun toHomeCard(
    data: HomeDataModel.InstantContest,
    instantKeyEnabled: Boolean,
    showAdlessInstantPlayAvailable: Boolean,
    playNowHidden: Boolean,
    singlePlayerHidden: Boolean,
): HomeCard? {
    val rewardedAdEnabled = instantKeyEnabled && !showAdlessInstantPlayAvailable
    return when (data.type) {
        HomeDataModel.InstantContestType.PlayNow -> if (playNowHidden) null else HomePlaynowCard(
            data.instantContestKey, true, data.imageUrl, data.type, data.infoImageUrl, data.entrance, data.entranceFeeType, rewardedAdEnabled
        )
        HomeDataModel.InstantContestType.SinglePlayer, HomeDataModel.InstantContestType.PracticeMode -> if (singlePlayerHidden) null else HomeSplayerCard(
            data.instantContestKey, true, data.imageUrl, data.type, data.infoImageUrl, data.entrance, data.entranceFeeType, rewardedAdEnabled
        )
    }
}

suspend fun List<HomeCard>.findPlayNowIndex(): Int = TypeThreeCardIndex(this).indexOfCard()

suspend fun List<HomeCard>.findSplayerIndex(): Int = TypeFourCardIndex(this).indexOfCard()

/** The daily spin and the daily login share the daily card. */
fun List<HomeCard>.findDailySpinIndex(): Int = indexOfFirst { it is HomeDailyCard }

fun List<HomeCard>.findDailyLoginIndex(): Int = indexOfFirst { it is HomeDailyCard }
