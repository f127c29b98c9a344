package trivia.library.database.entity

import androidx.room.Entity

/** A calendar event and reminder written for a contest (the tag). */
@Entity(primaryKeys = ["eventId", "reminderId"])
data class CalendarEventEntity(
    val eventId: Long,
    val reminderId: Long,
    val calendarId: Long,
    val tag: String,
    val reminderTime: Long
)
