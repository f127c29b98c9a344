/*
 * Turns a Failure into a UiState by delegating to the manager's mapFailure and handing over the
 * stored reason-to-text mapper.
 */
package trivia.ui_feature.contest.player_avatars

import errors.Failure

import reasons.FailureReason

import state.UiState

private class FailureToResultMapper(
    private val manager: PlayerAvatarEventManager,
    private val mapper: (FailureReason) -> String,
) : (Failure) -> UiState {
    override fun invoke(failure: Failure): UiState =
        manager.mapFailure(
            failure,
            mapper,
        )
}
