/*
 * Pairs a contest id with its time for scheduling a reminder.
 */
package trivia.library.local_notification.model

data class ContestReminderScheduleParams(
    val contestId: String,
    val contestTime: Long,
)
