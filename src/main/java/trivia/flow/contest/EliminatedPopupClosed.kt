/*
 * A no-argument callback that calls the host's onPopupClosed on each invocation.
 */
package trivia.flow.contest

class EliminatedPopupClosed(
    private val host: ContestScreenHost
) : () -> Unit {
    override fun invoke() {
        host.onPopupClosed()
    }
}
