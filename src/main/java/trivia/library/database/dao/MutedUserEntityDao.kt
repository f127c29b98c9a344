/*
 * Stores the chat users muted on this device, one row per username, each with an expiry time where
 * 0 means no expiry. deleteExpired and getActive split the rows at the same time value.
 */
package trivia.library.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import trivia.library.database.entity.MutedUserEntity

/** The chat users muted on this device (MutedUserEntityDao_Impl runs the SQL). */
@Dao
interface MutedUserEntityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(user: MutedUserEntity)

    /**
     * Returns the number of rows removed, which is 0 when the user was not muted.
     */
    @Query("DELETE FROM MutedUserEntity WHERE username = :username")
    suspend fun deleteByUsername(username: String): Int

    /**
     * With time 500, a row expiring at 500 or earlier is removed, while rows at 0 or 501 stay.
     */
    @Query("DELETE FROM MutedUserEntity WHERE (expireDate !=0 AND expireDate <= :time)")
    suspend fun deleteExpired(time: Long): Int

    @Query("DELETE FROM MutedUserEntity")
    suspend fun deleteAll(): Int

    /**
     * This is the exact complement of deleteExpired for the same time: at time 500, rows at 0 and
     * at 501 are returned and a row at 500 is not.
     */
    @Query("SELECT * FROM MutedUserEntity WHERE (expireDate > :time OR expireDate==0)")
    suspend fun getActive(time: Long): List<MutedUserEntity>
}
