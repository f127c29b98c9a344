/*
 * Decides whether choice elimination can be offered for one question. It reads the persistent
 * session's stage, usage and selection state, the contest rules held in the non-persistent
 * session, and the wildcard count in the basket.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.wildcard

import trivia.feature.contest.domain.model.isPlayingOrUnanswered
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.app_session.WildcardsContainer

class IsChoiceEliminationEnabled(private val persSession: PersistentContestSession,
                                 private val nonPersSession: NonPersistentContestSession,
                                 private val wildcardBasket: WildcardsContainer) {

    /**
     * All six checks must pass. Missing contest rules count as an allowance of 0, and a question
     * with no entry in the used map counts as unused. Any selected index on the question blocks
     * the wildcard, and so does a basket with wildcards = 0.
     */
    fun isEnabled(questionKey: String) =
        !persSession.stageFinished
                && persSession.isChoiceEliminationUsable(nonPersSession.contestRules?.choiceEliminationAllowed ?: 0)
                && persSession.choiceEliminationUsed[questionKey] != true
                && wildcardBasket.wildcards > 0
                && persSession.playerState.isPlayingOrUnanswered()
                && persSession.qSelectedIndexes[questionKey].orEmpty().isEmpty()
}
