/*
 * Holds the ids of a calendar event and its reminder together.
 */
package trivia.library.local_notification.calendar.model

data class CalendarAddResult(
    val eventId: Long,
    val reminderId: Long,
)
