/*
 * A no-argument callback that forwards each call to the host's onPopupClosed.
 */
package trivia.flow.contest

class WinnerPopupClosed(
    private val host: ContestScreenHost
) : () -> Unit {
    override fun invoke() {
        host.onPopupClosed()
    }
}
