/*
 * Calls the host's playAgain on each invocation; takes no arguments and holds only the host.
 */
package trivia.flow.contest

class EliminatedPopupPlayAgain(
    private val host: ContestScreenHost
) : () -> Unit {
    override fun invoke() {
        host.playAgain()
    }
}
