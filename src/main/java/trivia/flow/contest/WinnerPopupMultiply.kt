/*
 * A no-argument callback that calls the host's multiplyReward on each invocation.
 */
package trivia.flow.contest

class WinnerPopupMultiply(
    private val host: ContestScreenHost
) : () -> Unit {
    override fun invoke() {
        host.multiplyReward()
    }
}
