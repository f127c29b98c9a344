/*
 * Describes a calendar event by its title and its UTC start and end times.
 */
package trivia.library.local_notification.calendar.model

data class CalendarEventModel(
    val title: String,
    val startTimeUTC: Long,
    val endTimeUTC: Long,
)
