/*
 * Bundles two optional schedule requests, both null by default.
 */
package trivia.library.local_notification.model

data class AskNotifPermission(
    val dailySpin: DailySpinScheduleParams? = null,
    val contestReminder: ContestReminderScheduleParams? = null,
)
