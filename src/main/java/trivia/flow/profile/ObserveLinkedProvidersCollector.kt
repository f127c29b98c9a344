/*
 * Turns each emitted set of auth providers into a Boolean saying whether a non-anonymous provider
 * is linked, then passes that Boolean downstream.
 */
package trivia.flow.profile

import kotlinx.coroutines.flow.FlowCollector

import trivia.feature.firebase_auth.domain.model.AnyProvider

class ObserveLinkedProvidersCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Set<AnyProvider>> {
    override suspend fun emit(value: Set<AnyProvider>) {
        val hasLinkedProvider: Boolean
        if (value.isEmpty()) {
            hasLinkedProvider = false
        } else if (value.size == 1) {
            // a single anonymous provider does not count as linked
            hasLinkedProvider = !value.any { provider -> provider == AnyProvider.ANONYMOUS }
        } else {
            // Two or more providers always count as linked, even when one of them is ANONYMOUS.
            hasLinkedProvider = true
        }
        downstream.emit(hasLinkedProvider)
    }
}
