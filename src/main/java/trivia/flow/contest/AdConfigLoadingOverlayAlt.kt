/*
 * Forwards each LoadingState it receives, unchanged, to the host's showAdLoadingOverlay; the host
 * is its only state.
 */
package trivia.flow.contest

import trivia.flow.core.model.LoadingState

class AdConfigLoadingOverlayAlt(
    private val host: ContestScreenHost
) : (LoadingState) -> Unit {
    override fun invoke(state: LoadingState) {
        host.showAdLoadingOverlay(state)
    }
}
