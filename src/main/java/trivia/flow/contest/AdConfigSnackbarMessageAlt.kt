/*
 * Passes every SnackbarMessageModel it is given directly to the host's showSnackbarMessage,
 * holding no other state.
 */
package trivia.flow.contest

import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel

class AdConfigSnackbarMessageAlt(
    private val host: ContestScreenHost
) : (SnackbarMessageModel) -> Unit {
    override fun invoke(message: SnackbarMessageModel) {
        host.showSnackbarMessage(message)
    }
}
