package trivia.library.database.dao

import androidx.room.Dao
import androidx.room.Query

/**
 * The AutoPopupEntity table (Room DAO; AutoPopupEntityDao_Impl is the generated implementation).
 */
@Dao
interface AutoPopupEntityDao {
    @Query("DELETE FROM AutoPopupEntity")
    suspend fun deleteAll(): Int
}
