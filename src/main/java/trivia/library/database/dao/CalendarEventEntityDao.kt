package trivia.library.database.dao

import androidx.room.Dao
import androidx.room.Query

/**
 * The CalendarEventEntity table (Room DAO; CalendarEventEntityDao_Impl is the generated implementation).
 */
@Dao
interface CalendarEventEntityDao {
    @Query("DELETE FROM CalendarEventEntity")
    suspend fun deleteAll(): Int
}
