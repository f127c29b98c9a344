/*
 * Schedule value the user may enter; data-class equality covers all seven fields, and
 * SameOpenSchedules and SameFirstElement compare by that equality.
 */
package trivia.feature.schedules.domain.enter_schedule

import trivia.feature.schedules.domain.model.EntranceRequirement

data class OpenSchedule(
    val contestId: String,
    val scheduleType: Int,
    val entranceRequirement: EntranceRequirement,
    val autoPilot: Boolean,
    val contestTime: Long,
    val canJoinAfter: Long,
    val notAutoJoinable: Boolean = false
)
