/*
 * Suspends the calling coroutine for 350 milliseconds on a QuizScreenBase receiver.
 */
package trivia.flow.contest.quiz_view

import kotlinx.coroutines.delay

private suspend fun QuizScreenBase.animateEliminateChoiceIconDelay() {
    delay(350)
}
