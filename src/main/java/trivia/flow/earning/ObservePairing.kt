/*
 * Creates a new wallet-connect pairing and, once connected, starts the pairing and session with
 * it, then opens the wallet at the pairing URI. A failed pairing creation or a start error shows a
 * short warning snackbar.
 */
package trivia.flow.earning

import trivia.library.core.ColorResource
import trivia.library.localization.R
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel

internal suspend fun EarningsScreen.observePairing() {
    val pairing = walletConnectV2VM.createNewPairing()
    // A null pairing ends the flow after the error snackbar, and nothing is started.
    if (pairing == null) {
        showSnackbar(
            SnackbarMessageModel(
                TextModel(getString(R.string.error)),
                GeneralDuration.SHORT,
                ColorResource(trivia.library.assets.R.color.warning)
            )
        )
        return
    }

    // Wrapped in a lambda so the same start can run at once or be deferred through
    // runWhenConnected.
    val action: () -> Unit = {
        walletConnectV2VM.startPairingAndSessionAsync(pairing,
            onSuccess = {
                if (walletConnectV2VM.isConnected()) {
                    openWallet(pairing.uri)
                } else {
                    // If the connection is down when success arrives, opening the wallet is handed
                    // to runWhenConnected.
                    runWhenConnected {
                        openWallet(pairing.uri)
                    }
                }
            },
            onError = { _ ->
                showSnackbar(
                    SnackbarMessageModel(
                        TextModel(getString(R.string.error)),
                        GeneralDuration.SHORT,
                        ColorResource(trivia.library.assets.R.color.warning)
                    )
                )
            }
        )
    }

    if (walletConnectV2VM.isConnected()) {
        action()
    } else {
        runWhenConnected {
            action()
        }
    }
}
