/*
 * Runs the screen's reaction to the captured player state: Eliminated triggers eliminated
 * feedback, and NotPlaying triggers the not-playing path with true.
 */
package trivia.flow.contest.quiz_view

import trivia.feature.contest.domain.model.PlayerContestState

private class RenderQuestionOptionsAction1(
    private val state: PlayerContestState,
    private val screen: QuizScreenBase
) : () -> Unit {

    override fun invoke() {
        // Any other state falls into the empty branch, so invoking the action then does nothing.
        when (state) {
            PlayerContestState.Eliminated -> {
                screen.triggerEliminatedFeedback()
            }
            PlayerContestState.NotPlaying -> {
                screen.triggerNotPlaying(true)
            }
            else -> {
                /** Other states need no action here */
            }
        }
    }
}
