/*
 * Decides whether extra health can be offered for a question, from the persistent session, the
 * contest rules and the owned-wildcard count.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.wildcard

import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.app_session.WildcardsContainer

class IsExtraHealthEnabled(private val persSession: PersistentContestSession,
                           private val nonPersSession: NonPersistentContestSession,
                           private val wildcardBasket: WildcardsContainer) {

    /**
     * Missing rules count as an allowance of 1 here, not 0. Unlike the other checks, this one
     * ignores the player state and any selected answers.
     */
    fun isEnabled(questionKey: String) =
        !persSession.stageFinished
                && persSession.isExtraLifeUsable(nonPersSession.contestRules?.extraHealthAllowed ?: 1)
                && wildcardBasket.wildcardsOwned > 0
                && persSession.extraLifeUsed[questionKey] != true
}
