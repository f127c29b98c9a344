package trivia.feature.contest.domain.model

/**
 * Adds infoMessage. The inherited toString leaves it out, so it never appears in printed results.
 */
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
    showTestCard = showTestCard,
    showWinners = showWinners,
    showWCPurchase = showWCPurchase,
    closeScreen = closeScreen,
    questionKey = questionKey,
    playerContestState = playerContestState,
    processPlayerState = processPlayerState
)
