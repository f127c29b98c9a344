/*
 * Closed set of contest channel event names, each object holding one fixed string in name. Only
 * those strings are sent or compared, so renaming an object is harmless but changing a string
 * changes what is matched. The sealed class lets a when over these objects be exhaustive without
 * an else branch.
 */
package trivia.library.websocket_connection.dto

sealed class ContestChannelEvent(val name: String) {

    /**
     * The first four objects are grouped apart from the rest by a blank line; nothing else in the
     * type separates them.
     */
    object ChooseOption : ContestChannelEvent("sendChoice")
    object RequestExtraHealth : ContestChannelEvent("extraHealth")
    object RequestChoiceElimination : ContestChannelEvent("choiceElimination")
    object CloseContestScreen : ContestChannelEvent("exit")

    object ShowQuestion : ContestChannelEvent("showQuestion")
    object ShowCorrectAnswer : ContestChannelEvent("showAnswer")
    object ShowWinnerList : ContestChannelEvent("contestFinished")
    object CloseWinnerList : ContestChannelEvent("closeAwardsWindow")
    /**
     * These strings must be kept exactly as written, since they are matched letter for letter.
     */
    object ShowWCardPurchase : ContestChannelEvent("showWCPuchaseWindow")
    object CloseWCardPurchase : ContestChannelEvent("closeWCPuchaseWindow")
    object ContestStart : ContestChannelEvent("contestStart")
    object Countdown : ContestChannelEvent("contestStartCountDown")
    object SkipContestCountdown : ContestChannelEvent("skipContestCountdown")
    object InfoMessage : ContestChannelEvent("infoMessage")
    object SwitchStream : ContestChannelEvent("switchStream")
    object FetchPreset : ContestChannelEvent("fetchPreset")
    object DistributeUserAward : ContestChannelEvent("distributeUserAward")
    object DistributedAward : ContestChannelEvent("distributedAward")
}
