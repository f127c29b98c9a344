/*
 * Adds no fields and passes every argument unchanged to ContestEventResult, so a reset result
 * differs only by its type.
 */
package trivia.feature.contest.domain.model

class ContestEventResultReset(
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
