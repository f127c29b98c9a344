/*
 * A Boolean flow over provider sets: each collect collects upstream and maps every set through
 * ObserveLinkedProvidersCollector.
 */
package trivia.flow.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import trivia.feature.firebase_auth.domain.model.AnyProvider

class ObserveLinkedProvidersFlow(
    private val upstream: Flow<Set<AnyProvider>>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ObserveLinkedProvidersCollector(collector))
    }
}
