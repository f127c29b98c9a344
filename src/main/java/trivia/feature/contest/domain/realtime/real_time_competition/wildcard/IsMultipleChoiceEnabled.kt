/*
 * Decides whether the multiple-choice wildcard can be offered for a question, from session state,
 * the contest rules and the basket's stakedCount.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.wildcard

import trivia.feature.contest.domain.model.isPlayingOrUnanswered
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.app_session.WildcardsContainer

class IsMultipleChoiceEnabled(private val persSession: PersistentContestSession,
                              private val nonPersSession: NonPersistentContestSession,
                              private val wildcardBasket: WildcardsContainer) {

    /**
     * Missing rules count as an allowance of 0. The check needs stakedCount > 0, no earlier use on
     * this question, a playing or unanswered player, and no selected index yet.
     */
    fun isEnabled(questionKey: String) =
        !persSession.stageFinished
                && persSession.isMultipleChoiceUsable(nonPersSession.contestRules?.multipleChoiceAllowed ?: 0)
                && persSession.multipleChoiceUsed[questionKey] != true
                && wildcardBasket.stakedCount > 0
                && persSession.playerState.isPlayingOrUnanswered()
                && persSession.qSelectedIndexes[questionKey].orEmpty().isEmpty()
}
