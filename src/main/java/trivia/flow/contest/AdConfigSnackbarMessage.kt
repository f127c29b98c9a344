/*
 * Hands each snackbar message model straight to the host's showSnackbarMessage, keeping no state
 * beyond the host reference.
 */
package trivia.flow.contest

import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel

class AdConfigSnackbarMessage(
    private val host: ContestScreenHost
) : (SnackbarMessageModel) -> Unit {
    override fun invoke(message: SnackbarMessageModel) {
        host.showSnackbarMessage(message)
    }
}
