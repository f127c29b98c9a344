/*
 * Opens a wallet session for the view model from a starting session state, then, if asked, sends a
 * session request for the view model's chain id in the same call.
 */
package trivia.ui_adapter.transfer_web3

import trivia.library.logger.logging.OkLogLevel
import walletconnect.core.session_state.model.SessionState
import walletconnect.core.session_state.model.toInitialSessionState

suspend fun openSessionAsync(
    vm: WalletConnectVM,
    sessionState: SessionState? = null,
    immediatelySendSessionRequest: Boolean,
) {
    // A passed-in state is converted with toInitialSessionState; with null, the view model
    // supplies a new or saved state instead.
    val initialSessionState = sessionState?.toInitialSessionState() ?: vm.getNewOrSavedSessionStateOf()
    vm
        .getDAppOf()
        .f(initialSessionState) { vm.dAppState = it }
        .also {
            if (immediatelySendSessionRequest) {
                vm.loggerOf.e(
                    tag = "web3_walletconnect",
                    message = "#sendSessionRequest",
                    level = OkLogLevel.INFO
                )
                vm.getDAppOf().b(vm.chainIdOf())
            }
        }
}
