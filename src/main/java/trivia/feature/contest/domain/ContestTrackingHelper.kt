/*
 * Sends contest analytics through OKTracker. Every event's parameters are built by contestParams,
 * which adds the session's schedule type.
 */
package trivia.feature.contest.domain

import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.logger.tracking.OKTracker

/**
 * Analytics of a contest's answers and wildcards, each event tagged with the contest's schedule type.
 */
class ContestTrackingHelper(
    private val nonPersSession: NonPersistentContestSession,
    private val tracker: OKTracker,
) {
    /**
     * schedule_type goes in first, so an extra pair with the same key would replace it, because
     * later pairs win in mapOf.
     */
    private fun contestParams(vararg extras: Pair<String, Any>): Map<String, Any> =
        mapOf("schedule_type" to nonPersSession.scheduleType.name, *extras)

    fun trackQuestionOrder(order: Int) {
        tracker.trackEvent("contest_question_answered", contestParams("order" to order))
    }

    /**
     * Uses the session's current contest id when the caller gives none.
     */
    fun trackWildcardUse(contestId: String = nonPersSession.contestId) {
        tracker.trackEvent("contest_extra_life_used", contestParams("contest_id" to contestId))
    }

    fun trackChoiceEliminationUsed(order: Int) {
        tracker.trackEvent("contest_choice_elimination_used", contestParams("order" to order))
    }
}
