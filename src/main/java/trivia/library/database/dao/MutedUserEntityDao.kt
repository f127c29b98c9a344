package trivia.library.database.dao

import androidx.room.Dao
import androidx.room.Query

/**
 * The MutedUserEntity table (Room DAO; MutedUserEntityDao_Impl is the generated implementation).
 */
@Dao
interface MutedUserEntityDao {
    @Query("DELETE FROM MutedUserEntity")
    suspend fun deleteAll(): Int
}
