/*
 * Emits one session/pairings pair for each upstream Unit signal, with the VM queried at that
 * moment through ObserveSessionPairCollector.
 */
package trivia.ui_adapter.transfer_web3

import com.walletconnect.android.Core
import com.walletconnect.sign.client.Sign

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Combines an update signal with fresh active session and pairing state.
 */
internal class ObserveSessionPairFlow(
    private val upstream: Flow<Unit>,
    private val vm: WalletConnectV2VM,
) : Flow<Pair<Sign.Model.Session?, List<Core.Model.Pairing>>> {

    /**
     * Nothing is emitted until upstream emits, so an empty upstream gives an empty flow.
     */
    override suspend fun collect(
        collector: FlowCollector<Pair<Sign.Model.Session?, List<Core.Model.Pairing>>>,
    ) = upstream.collect(
        collector = ObserveSessionPairCollector(
            collector = collector,
            vm = vm,
        ),
    )
}
