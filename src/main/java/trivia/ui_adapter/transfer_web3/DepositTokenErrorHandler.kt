/*
 * Handles the error path of a deposit transaction: it logs a warning and, if its tag is still
 * registered, builds an error state through toErrorStateOf and mapRender and passes it to onError.
 */
package trivia.ui_adapter.transfer_web3

import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption

internal class DepositTokenErrorHandler(private val vm: WalletConnectVM,
                                        private val tag: String,
                                        private val onError: (Any?) -> Unit,
                                        private val mapRender: (FailureType) -> ErrorRenderOption?
) : (String) -> Unit {
    /**
     * The message text is not used, and every error is reported as FailureType.Unknown wrapping a
     * new Throwable.
     */
    override fun invoke(message: String) {
        vm.getLoggerOf().log("web3_walletconnect", "<-- Error(ethTransaction)", OkLogLevel.WARNING)
        // The warning above is logged even when the tag is gone, and only the callback is
        // suppressed.
        if (tag !in vm.getRegisteredTagsOf()) return // tag isn't registered
        // error occurred when executed transaction
        onError(vm.toErrorStateOf(Outcome.Error(FailureType.Unknown(Throwable())), mapRender))
    }
}
