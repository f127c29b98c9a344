/*
 * Adapts a profile outcome stream for a collector of ProfileModel?: a Success forwards its data,
 * and every other outcome forwards null.
 */
package trivia.ui_adapter.transfer_web3

import kotlinx.coroutines.flow.FlowCollector

import trivia.feature.profile.domain.model.ProfileModel
import trivia.library.core.wrapper.Outcome

/**
 * Maps profile outcome emissions into nullable domain models.
 */
internal class ObserveProfileCollector(
    private val collector: FlowCollector<ProfileModel?>,
) : FlowCollector<Outcome<*>> {

    override suspend fun emit(
        value: Outcome<*>,
    ) = collector.emit(
        value = if (value is Outcome.Success) {
            // This unchecked cast throws if a Success carries data that is neither a ProfileModel
            // nor null.
            value.data as ProfileModel?
        } else {
            null
        },
    )
}
