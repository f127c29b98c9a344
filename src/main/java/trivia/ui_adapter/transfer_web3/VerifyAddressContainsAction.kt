/*
 * Callable that runs onVerified only while the view model's registeredTagsOf still contains the
 * given address.
 */
package trivia.ui_adapter.transfer_web3

internal class VerifyAddressContainsAction(
    private val vm: WalletConnectVM,
    private val address: String,
    private val onVerified: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (vm.registeredTagsOf.contains(address) == true) {
            onVerified()
        }
    }
}
