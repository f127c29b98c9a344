/*
 * Turns a flow of session-state sets into a flow of single session states by collecting through
 * ObserveSessionStoreCollector, which takes each set's first element.
 */
package trivia.ui_adapter.transfer_web3

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import walletconnect.core.session_state.model.SessionState

class ObserveSessionStoreFlow(private val flow: Flow<Set<SessionState>>
) : Flow<SessionState> {
    override suspend fun collect(collector: FlowCollector<SessionState>) =
        flow.collect(ObserveSessionStoreCollector(collector))
}
