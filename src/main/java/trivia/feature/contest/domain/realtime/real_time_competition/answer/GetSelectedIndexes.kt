/*
 * Returns the answer indexes stored in the persistent session for one question key, or an empty
 * list if none are stored.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.answer

import javax.inject.Inject
import trivia.feature.contest.domain.session.PersistentContestSession

class GetSelectedIndexes @Inject constructor(
    private val persistentSession: PersistentContestSession
) {
    fun getSelectedIndexes(questionKey: String): List<Int> {
        return persistentSession.qSelectedIndexes[questionKey] ?: emptyList()
    }
}
