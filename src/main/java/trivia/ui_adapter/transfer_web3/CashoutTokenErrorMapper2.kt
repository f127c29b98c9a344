/*
 * Wraps a WalletConnectVM and a render lambda as a callable that turns any FailureType into an
 * ErrorRenderOption via failureRenderOptionWithDefaults.
 */
package trivia.ui_adapter.transfer_web3

import trivia.library.core.wrapper.FailureType
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption

internal class CashoutTokenErrorMapper2(private val vm: WalletConnectVM, private val render: (FailureType) -> Any?
) : (FailureType) -> ErrorRenderOption {
    override fun invoke(failure: FailureType): ErrorRenderOption = vm.failureRenderOptionWithDefaults(failure, render)
}
