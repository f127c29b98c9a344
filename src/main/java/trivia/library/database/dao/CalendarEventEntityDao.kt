/*
 * Stores the calendar event and reminder pairs written for contests. Rows are grouped under a tag,
 * so a contest's events can be listed or deleted together. Rows are also pruned by reminder time,
 * through deleteOlderThan or deleteBeforeReminderTime.
 */
package trivia.library.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import trivia.library.database.entity.CalendarEventEntity

/** The calendar events written for contests (CalendarEventEntityDao_Impl runs the SQL). */
@Dao
interface CalendarEventEntityDao {
    /**
     * The key is the eventId and reminderId pair, so inserting the same pair again overwrites its
     * calendar, tag and time.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(event: CalendarEventEntity)

    @Query("DELETE FROM CalendarEventEntity WHERE (tag = :tag)")
    suspend fun deleteByTag(tag: String)

    /**
     * The comparison is strict: with reminderTime 1000, a row at 999 is deleted and a row at 1000
     * is kept.
     */
    @Query("DELETE FROM CalendarEventEntity WHERE (reminderTime < :reminderTime)")
    suspend fun deleteBeforeReminderTime(reminderTime: Long)

    /** The events whose reminder time is before [time]. */
    suspend fun deleteOlderThan(time: Long) = deleteBeforeReminderTime(time)

    @Query("DELETE FROM CalendarEventEntity")
    suspend fun deleteAll(): Int

    /**
     * Lists every event and reminder pair stored under the tag, or an empty list when there are
     * none.
     */
    @Query("SELECT * FROM CalendarEventEntity WHERE (tag = :tag)")
    suspend fun getByTag(tag: String): List<CalendarEventEntity>
}
