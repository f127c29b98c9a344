/*
 * Wraps a caller-supplied check that takes autoPilot and an optional canJoinAfter.
 */
package trivia.ui_adapter.schedule_list.model

data class ScheduleTimeRetriever(
    val isContestLive: (autoPilot: Long, canJoinAfter: Long?) -> Boolean
)
