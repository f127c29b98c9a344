/*
 * Adapts a loading-state callback by passing each LoadingState unchanged to the host's ad loading
 * overlay.
 */
package trivia.flow.contest

import trivia.flow.core.model.LoadingState

class AdConfigLoadingOverlay(
    private val host: ContestScreenHost
) : (LoadingState) -> Unit {
    override fun invoke(state: LoadingState) {
        host.showAdLoadingOverlay(state)
    }
}
