/*
 * Stores scheduled local notifications keyed by id, each carrying a tag, a payload string and the
 * time it fires. Rows are read or deleted one at a time by id, as a group by tag, by age or all at
 * once. The short aliases at the end forward to the queries unchanged.
 */
package trivia.library.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import trivia.library.database.entity.LocalNotificationEntity

/** The scheduled local notifications (LocalNotificationEntityDao_Impl runs the SQL). */
@Dao
interface LocalNotificationEntityDao {
    /**
     * Id is the key, so inserting an existing id reschedules it: the old tag, payload and time are
     * all overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(notification: LocalNotificationEntity)

    @Query("DELETE FROM LocalNotificationEntity WHERE (id = :id)")
    suspend fun deleteById(id: String)

    @Query("DELETE FROM LocalNotificationEntity WHERE (tag = :tag)")
    suspend fun deleteByTag(tag: String)

    /**
     * The comparison is strict: with time 1000, a notification due at 999 is deleted and one due
     * at 1000 is kept.
     */
    @Query("DELETE FROM LocalNotificationEntity WHERE (notificationTime < :time)")
    suspend fun deleteOlderThan(time: Long)

    /**
     * Returns the number of rows removed.
     */
    @Query("DELETE FROM LocalNotificationEntity")
    suspend fun deleteAll(): Int

    @Query("SELECT * FROM LocalNotificationEntity")
    suspend fun getAll(): List<LocalNotificationEntity>

    /**
     * The list is empty when nothing is scheduled under the id and otherwise holds one row, since
     * id is the key.
     */
    @Query("SELECT * FROM LocalNotificationEntity WHERE (id = :id)")
    suspend fun getById(id: String): List<LocalNotificationEntity>

    @Query("SELECT * FROM LocalNotificationEntity WHERE (tag = :tag)")
    suspend fun getByTag(tag: String): List<LocalNotificationEntity>

    // The names the schedulers and the alarm service use
    suspend fun getAllByTag(tag: String) = getByTag(tag)
    suspend fun deleteAllByTag(tag: String) = deleteByTag(tag)
    suspend fun findByKey(id: String) = getById(id)
    suspend fun deleteByKey(id: String) = deleteById(id)
}
