package trivia.library.database.dao

import androidx.room.Dao
import androidx.room.Query

/**
 * The LocalNotificationEntity table (Room DAO; LocalNotificationEntityDao_Impl is the generated implementation).
 */
@Dao
interface LocalNotificationEntityDao {
    @Query("DELETE FROM LocalNotificationEntity")
    suspend fun deleteAll(): Int
}
