package trivia.feature.schedules.domain.model

/**
 * The schedule list a participation change comes from.
 */
enum class ScheduleListSource {
    SCHEDULE_LIST_VIP,
    SCHEDULE_LIST_FREE,
}
