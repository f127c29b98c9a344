/*
 * Unwraps Outcome values into plain profiles for a downstream collector: a Success passes its data
 * on, and any other outcome is emitted as null, so errors reach observers as null profiles.
 */
package trivia.ui_adapter.transfer_web3

import kotlinx.coroutines.flow.FlowCollector
import trivia.feature.profile.domain.model.ProfileModel
import trivia.library.core.wrapper.Outcome

class ObserveProfileCollector(private val collector: FlowCollector<ProfileModel?>
) : FlowCollector<Outcome<ProfileModel?>> {
    override suspend fun emit(outcome: Outcome<ProfileModel?>) {
        val profile: ProfileModel? = when (outcome) {
            is Outcome.Success -> outcome.data
            else -> null
        }
        collector.emit(profile)
    }
}
