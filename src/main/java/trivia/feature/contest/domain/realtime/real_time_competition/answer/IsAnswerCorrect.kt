/*
 * Checks a question's answer against the selections stored in the persistent session under its
 * key.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.answer

import javax.inject.Inject
import trivia.feature.contest.domain.session.PersistentContestSession

class IsAnswerCorrect @Inject constructor(
    private val persistentSession: PersistentContestSession
) {
    fun checkAnswer(
        questionKey: String,
        correctIndex: Int,
    ): Boolean {
        val selectedIndexes = persistentSession.qSelectedIndexes[questionKey] ?: emptyList()
        // No selection counts as wrong; otherwise any stored index equal to correctIndex makes it
        // right, e.g. correctIndex 3 with [1, 3] gives true.
        return if (selectedIndexes.isNotEmpty()) {
            selectedIndexes.contains(correctIndex)
        } else {
            false
        }
    }
}
