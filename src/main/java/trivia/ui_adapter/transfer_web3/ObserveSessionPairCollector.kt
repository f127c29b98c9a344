/*
 * Turns each Unit signal into a new pair of the VM's current session and its pairings, and emits
 * that pair downstream.
 */
package trivia.ui_adapter.transfer_web3

import com.walletconnect.android.Core
import com.walletconnect.sign.client.Sign

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the latest fetched session/pairing snapshot.
 */
internal class ObserveSessionPairCollector(
    private val collector: FlowCollector<Pair<Sign.Model.Session?, List<Core.Model.Pairing>>>,
    private val vm: WalletConnectV2VM,
) : FlowCollector<Unit> {

    /**
     * The signal's value is ignored; fetchSession and then getPairings2 run when the signal
     * arrives.
     */
    override suspend fun emit(
        value: Unit,
    ) = collector.emit(
        value = vm.fetchSession() to vm.getPairings2(),
    )
}
