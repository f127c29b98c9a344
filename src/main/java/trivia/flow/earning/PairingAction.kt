/*
 * Callback that makes the screen pair using the held pairing's URI.
 */
package trivia.flow.earning

import com.walletconnect.android.Core

private class PairingAction(
    private val screen: EarningsScreen,
    private val pairing: Core.Model.Pairing,
) : () -> Unit {
    override fun invoke() {
        screen.pairWithUri(pairing.uri)
    }
}
