/*
 * Runs the success action only while its tag is still among the view model's registered tags, and
 * otherwise does nothing.
 */
package trivia.ui_adapter.transfer_web3

internal class DepositTokenBalanceGuard(private val vm: WalletConnectVM,
                                        private val tag: String,
                                        private val onSuccess: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (tag in vm.getRegisteredTagsOf()) onSuccess()
    }
}
