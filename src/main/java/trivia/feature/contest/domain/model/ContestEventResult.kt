/*
 * Carries the outcome of handling a contest event: nullable UI flags, a question key defaulting to
 * empty, and the player's contest state, which is the only required argument.
 */
package trivia.feature.contest.domain.model

open class ContestEventResult(
    val showTestCard: Boolean? = null,
    val showWinners: Boolean? = null,
    val showWCPurchase: Boolean? = null,
    val closeScreen: Boolean? = null,
    val questionKey: String = "",
    val playerContestState: PlayerContestState,
    val processPlayerState: Boolean = false
) {

    /**
     * Joins the fields as name:value pairs split by semicolons, and shows the state only by its
     * stateName.
     */
    override fun toString(): String {
        var printMe = ""
        printMe += "showTestCard:$showTestCard;"
        printMe += " showWinners:$showWinners;"
        printMe += " showWCPurchase:$showWCPurchase;"
        printMe += " closeScreen:$closeScreen;"
        printMe += " questionKey:$questionKey;"
        printMe += " playerContestState:${playerContestState.stateName};"
        printMe += " processPlayerState:$processPlayerState"
        return printMe
    }
}
