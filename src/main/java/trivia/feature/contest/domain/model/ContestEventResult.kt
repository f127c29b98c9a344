package trivia.feature.contest.domain.model

/**
 * The flags are nullable, so callers must handle null as well as true and false.
 */
open class ContestEventResult(
    val showTestCard: Boolean?,
    val showWinners: Boolean?,
    val showWCPurchase: Boolean?,
    val closeScreen: Boolean?,
    val questionKey: String,
    val playerContestState: PlayerContestState,
    val processPlayerState: Boolean
) {

    override fun toString(): String {
        var printMe = ""
        printMe += "showTestCard:$showTestCard;"
        printMe += " showWinners:$showWinners;"
        printMe += " showWCPurchase:$showWCPurchase;"
        printMe += " closeScreen:$closeScreen;"
        printMe += " questionKey:$questionKey;"
        // Prints only stateName, not the whole state object.
        printMe += " playerContestState:${playerContestState.stateName};"
        printMe += " processPlayerState:$processPlayerState"
        return printMe
    }
}
