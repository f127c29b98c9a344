/*
 * Forwards each no-argument invocation to the host's playAgain, holding only the host reference.
 */
package trivia.flow.contest

class WinnerPopupPlayAgain(
    private val host: ContestScreenHost
) : () -> Unit {
    override fun invoke() {
        host.playAgain()
    }
}
