/*
 * A no-argument callback that forwards each call to the host's onPopupDismissed.
 */
package trivia.flow.contest

class EliminatedPopupDismissed(
    private val host: ContestScreenHost
) : () -> Unit {
    override fun invoke() {
        host.onPopupDismissed()
    }
}
