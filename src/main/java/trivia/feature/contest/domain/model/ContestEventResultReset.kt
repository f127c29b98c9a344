package trivia.feature.contest.domain.model

/**
 * Adds no fields; its type alone sets it apart from a plain ContestEventResult.
 */
class ContestEventResultReset(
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
