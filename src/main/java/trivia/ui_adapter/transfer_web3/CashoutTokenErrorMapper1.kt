/*
 * Adapts a WalletConnectVM into a failure-to-ErrorRenderOption function, delegating each call to
 * failureRenderOptionWithDefaults together with the stored render lambda.
 */
package trivia.ui_adapter.transfer_web3

import trivia.library.core.wrapper.FailureType
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption

internal class CashoutTokenErrorMapper1(private val vm: WalletConnectVM, private val render: (FailureType) -> Any?
) : (FailureType) -> ErrorRenderOption {
    override fun invoke(failure: FailureType): ErrorRenderOption = vm.failureRenderOptionWithDefaults(failure, render)
}
