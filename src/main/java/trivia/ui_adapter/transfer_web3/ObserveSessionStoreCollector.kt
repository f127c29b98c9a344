/*
 * Forwards only the first element of each emitted session-state set, and an empty set makes
 * first() throw NoSuchElementException.
 */
package trivia.ui_adapter.transfer_web3

import kotlinx.coroutines.flow.FlowCollector
import walletconnect.core.session_state.model.SessionState

class ObserveSessionStoreCollector(private val collector: FlowCollector<SessionState>
) : FlowCollector<Set<SessionState>> {
    override suspend fun emit(set: Set<SessionState>) = collector.emit(set.first())
}
