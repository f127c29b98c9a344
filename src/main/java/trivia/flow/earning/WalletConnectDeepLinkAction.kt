/*
 * Function object that opens the wallet connection deep link on the deposit screen.
 */
package trivia.flow.earning

class WalletConnectDeepLinkAction(private val screen: DepositScreen) : () -> Unit {
    override fun invoke() {
        screen.walletConnectDeepLink()
    }
}
