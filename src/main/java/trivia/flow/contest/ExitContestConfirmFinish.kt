/*
 * Ignores whatever value it receives, including null, and calls the imported finishScreen
 * extension on the host.
 */
package trivia.flow.contest

import trivia.flow.core.screen.finishScreen

class ExitContestConfirmFinish(
    private val host: ContestScreenHost
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        host.finishScreen()
    }
}
