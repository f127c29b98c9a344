/*
 * Extends the event result with an info message text and passes every other argument unchanged to
 * ContestEventResult, whose inherited toString leaves infoMessage out.
 */
package trivia.feature.contest.domain.model

class ContestEventResultInfoMessage(
    val infoMessage: String,
    showTestCard: Boolean?,
    showWinners: Boolean?,
    showWCPurchase: Boolean?,
    closeScreen: Boolean?,
    questionKey: String,
    playerContestState: PlayerContestState,
    processPlayerState: Boolean
) : ContestEventResult(
    showTestCard,
    showWinners,
    showWCPurchase,
    closeScreen,
    questionKey,
    playerContestState,
    processPlayerState
)
