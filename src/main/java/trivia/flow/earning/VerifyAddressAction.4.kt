/*
 * Callback that reads a localized verification text and passes it, with the address from a
 * VerifyAddress state and the session topic, to the wallet view model's verify call. binding.i
 * stays disabled while the request runs. Each outcome callback re-enables it inside the view
 * lifecycle scope. Success shows a long snackbar in the success colour, and failure renders the
 * returned state's render option.
 */
package trivia.flow.earning

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.transfer_web3.model.WalletUIState
import trivia.library.localization.R
import trivia.library.core.ColorResource
import trivia.library.assets.R as AssetsR

private class VerifyAddressAction(
    private val screen: EarningsScreen,
    private val state: WalletUIState,
) : () -> Unit {
    override fun invoke() {
        // Disabled first so a second tap cannot start another request; the three callbacks below
        // each turn it back on.
        screen.binding.i.isEnabled = false
        val requestData = screen.requireContext().getString(
            R.string.verify_account_content,
        )
        // The cast requires a VerifyAddress state; any other subtype throws ClassCastException
        // before a request is made.
        screen.walletConnectVM.verifyAddressAsync(
            screen.sessionTopic,
            (state as WalletUIState.VerifyAddress).addressInWalletConnect,
            requestData,
            getTagLabel = { screen.requireContext().getTagLabel(it) },
            onBeforeRequest = {
                screen.viewLifecycleOwner.lifecycleScope.launch {
                    // Launched in the view lifecycle scope, so this work is skipped if the view
                    // has already been destroyed.
                    screen.binding.i.isEnabled = true
                    screen.walletConnectDeepLink()
                }
            },
            onSuccess = {
                screen.viewLifecycleOwner.lifecycleScope.launch {
                    screen.binding.i.isEnabled = true
                    // The confirmation text comes from the screen's own resources rather than the
                    // wallet response.
                    screen.showSnackbar(
                        SnackbarMessageModel(
                            message = TextModel(
                                text = screen.getString(R.string.wallet_set_success),
                            ),
                            duration = GeneralDuration.LONG,
                            backgroundColorResource = ColorResource(
                                resId = AssetsR.color.success,
                            ),
                        ),
                    )
                }
            },
            onFail = { walletState ->
                screen.viewLifecycleOwner.lifecycleScope.launch {
                    screen.binding.i.isEnabled = true
                    // The screen draws whatever render option the failed wallet state carries.
                    screen.render(RenderOptionParams(renderOption = walletState.renderOption))
                }
            },
        )
    }
}
