/*
 * Forwards each snackbar message model to the host's showSnackbarMessage; the host reference is
 * its only state.
 */
package trivia.flow.contest

import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel

class AdConsentSnackbar(
    private val host: ContestScreenHost
) : (SnackbarMessageModel) -> Unit {
    override fun invoke(message: SnackbarMessageModel) {
        host.showSnackbarMessage(message)
    }
}
