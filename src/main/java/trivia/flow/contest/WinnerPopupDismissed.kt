/*
 * Calls the host's onPopupDismissed each time it is invoked, taking no arguments.
 */
package trivia.flow.contest

class WinnerPopupDismissed(
    private val host: ContestScreenHost
) : () -> Unit {
    override fun invoke() {
        host.onPopupDismissed()
    }
}
