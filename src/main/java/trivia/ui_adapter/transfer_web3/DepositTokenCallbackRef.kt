/*
 * Callable that hands each incoming CallbackData straight to WalletConnectVM.onCallbackOf, with no
 * filtering.
 */
package trivia.ui_adapter.transfer_web3

import walletconnect.core.session.callback.CallbackData

internal class DepositTokenCallbackRef(private val receiver: WalletConnectVM) : (CallbackData) -> Unit {
    override fun invoke(callback: CallbackData) = receiver.onCallbackOf(callback)
}
