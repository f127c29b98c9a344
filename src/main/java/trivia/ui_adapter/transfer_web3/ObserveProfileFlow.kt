/*
 * Wraps an outcome flow so that each collector reads it through ObserveProfileCollector, getting
 * the profile on success and null otherwise, one emission per upstream emission.
 */
package trivia.ui_adapter.transfer_web3

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import trivia.feature.profile.domain.model.ProfileModel
import trivia.library.core.wrapper.Outcome

/**
 * Extracts the profile model from an upstream profile outcome flow.
 */
internal class ObserveProfileFlow(
    private val upstream: Flow<Outcome<*>>,
) : Flow<ProfileModel?> {

    /**
     * Each collect starts a new upstream collection, and nothing is cached between collectors.
     */
    override suspend fun collect(
        collector: FlowCollector<ProfileModel?>,
    ) = upstream.collect(
        collector = ObserveProfileCollector(
            collector = collector,
        ),
    )
}
