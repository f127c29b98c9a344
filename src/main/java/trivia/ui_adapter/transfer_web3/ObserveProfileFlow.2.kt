/*
 * Exposes a flow of Outcome-wrapped profiles as a flow of nullable profiles by routing every
 * collection through ObserveProfileCollector.
 */
package trivia.ui_adapter.transfer_web3

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import trivia.feature.profile.domain.model.ProfileModel
import trivia.library.core.wrapper.Outcome

class ObserveProfileFlow(private val flow: Flow<Outcome<ProfileModel?>>
) : Flow<ProfileModel?> {
    override suspend fun collect(collector: FlowCollector<ProfileModel?>) =
        flow.collect(ObserveProfileCollector(collector))
}
