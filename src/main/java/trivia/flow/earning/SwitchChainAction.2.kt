/*
 * Callback that asks the wallet view model to move the session to the chain a SwitchChain state
 * requires, keeping binding.i disabled until the deep link step starts or the request fails.
 */
package trivia.flow.earning

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.transfer_web3.model.WalletUIState

private class SwitchChainAction(
    private val screen: EarningsScreen,
    private val state: WalletUIState,
) : () -> Unit {
    override fun invoke() {
        screen.binding.i.isEnabled = false
        // The cast assumes a SwitchChain state, so any other WalletUIState subtype throws
        // ClassCastException here.
        screen.walletConnectVM.switchChainIdAsync(
            screen.sessionTopic,
            (state as WalletUIState.SwitchChain).requiredChainId,
            getTagLabel = { screen.requireContext().getTagLabel(it) },
            onBeforeRequest = {
                screen.viewLifecycleOwner.lifecycleScope.launch {
                    // These lifecycleScope blocks run on the main thread and are dropped once the
                    // view is destroyed, so the UI is only touched while it exists.
                    screen.binding.i.isEnabled = true
                    screen.walletConnectDeepLink()
                }
            },
            onFail = { walletState ->
                screen.binding.i.isEnabled = true
                screen.viewLifecycleOwner.lifecycleScope.launch {
                    screen.render(RenderOptionParams(renderOption = walletState.renderOption))
                }
            },
        )
    }
}
