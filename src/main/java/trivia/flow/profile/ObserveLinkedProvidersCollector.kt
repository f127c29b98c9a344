package trivia.flow.profile

import kotlinx.coroutines.flow.FlowCollector

import trivia.feature.firebase_auth.domain.model.AnyProvider

class ObserveLinkedProvidersCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Set<AnyProvider>> {
    /**
     * Emits exactly one Boolean per set, for example an empty set gives false.
     */
    override suspend fun emit(value: Set<AnyProvider>) {
        val it = value
        val self: ObserveLinkedProvidersCollector = this
        val hasLinkedProvider: Boolean
        if (it.isEmpty()) {
            hasLinkedProvider = false
        } else if (it.size == 1) {
            // a single anonymous provider does not count as linked
            hasLinkedProvider = !it.any { provider -> provider == AnyProvider.ANONYMOUS }
        } else {
            // Two or more providers count as linked, even if one is anonymous.
            hasLinkedProvider = true
        }
        val result = hasLinkedProvider
        self.downstream.emit(result)
    }
}
