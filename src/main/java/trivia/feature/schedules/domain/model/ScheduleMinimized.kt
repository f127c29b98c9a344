/*
 * Wraps only optional reduced contest details, without any display fields.
 */
package trivia.feature.schedules.domain.model

data class ScheduleMinimized(
    val contestInfo: ScheduleInfoMinimized?,
)
