/*
 * Callback that simply opens the screen's wallet connect deep link.
 */
package trivia.flow.earning

private class WalletConnectDeepLink3(private val screen: EarningsScreen) : () -> Unit {
    override fun invoke() {
        screen.walletConnectDeepLink()
    }
}
