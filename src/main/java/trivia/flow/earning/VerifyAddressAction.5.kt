/*
 * Sends a verify-address request for a wallet in the VerifyAddress state, using the localized
 * verify-account text as the message, and reports the outcome on the earnings screen. The
 * connection image is disabled on invoke and re-enabled by whichever callback arrives:
 * onRequested, onSuccess or onError. Each callback acts only while the screen's view is alive and
 * runs its UI work in the view's lifecycle scope, so that work is tied to the view's lifecycle.
 */
package trivia.flow.earning

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.library.core.ColorResource
import trivia.library.localization.R
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.transfer_web3.model.WalletUIStateV2

internal class VerifyAddressAction(
    private val screen: EarningsScreen,
    private val walletState: WalletUIStateV2,
) : () -> Unit {

    override fun invoke() {
        // Stays disabled until one of the callbacks below re-enables it, which each does only
        // while the view is alive.
        screen.binding.imageConnection.isEnabled = false

        val title = screen.requireContext().getString(R.string.verify_account_content)
        // Unchecked cast: the caller must pass a VerifyAddress state, or this throws
        // ClassCastException before any request is sent.
        val state = walletState as WalletUIStateV2.VerifyAddress
        screen.walletConnectV2VM.verifyAddressAsync(
            tag = EarningsScreen.TAG,
            sessionTopic = state.sessionTopic,
            address = state.addressInWalletConnect,
            message = title,
            getTextOfTag = { tag -> getTagLabel(screen.requireContext(), tag) },
            onRequested = {
                if (screen.isViewAlive()) {
                    screen.viewLifecycleOwner.lifecycleScope.launch {
                        screen.binding.imageConnection.isEnabled = true
                        val uri: String? = state.uri
                        // A null or blank URI leaves no wallet link to open, so the user is told
                        // to go to the wallet app; otherwise the wallet opens at that URI.
                        if (uri.isNullOrBlank()) {
                            screen.showSnackbar(
                                SnackbarMessageModel(
                                    TextModel(screen.getString(R.string.go_to_wallet_app)),
                                    GeneralDuration.LONG,
                                    ColorResource(trivia.library.assets.R.color.warning)
                                )
                            )
                        } else {
                            screen.openWallet(uri)
                        }

                    }
                }
            },
            onSuccess = {
                if (screen.isViewAlive()) {
                    screen.viewLifecycleOwner.lifecycleScope.launch {
                        screen.binding.imageConnection.isEnabled = true
                        screen.showSnackbar(
                            SnackbarMessageModel(
                                TextModel(screen.getString(R.string.wallet_set_success)),
                                GeneralDuration.LONG,
                                ColorResource(trivia.library.assets.R.color.success)
                            )
                        )
                    }
                }
            },
            onError = {
                if (screen.isViewAlive()) {
                    screen.viewLifecycleOwner.lifecycleScope.launch {
                        screen.binding.imageConnection.isEnabled = true
                        // Error display goes to renderState, using the render option carried by
                        // the error.
                        screen.renderState(RenderOptionParams(it.renderOption))
                    }
                }
            }
        )
    }
}
