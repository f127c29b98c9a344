/*
 * Stores one display record per popup name. Records are written by replacement and are read or
 * deleted by name, by name together with id, or all at once.
 */
package trivia.library.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import trivia.library.database.entity.AutoPopupEntity

/** The shown counts of the auto popups (AutoPopupEntityDao_Impl runs the SQL). */
@Dao
interface AutoPopupEntityDao {
    /**
     * Name is the key, so writing a popup again overwrites its earlier count and date with the
     * values passed in.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(event: AutoPopupEntity)

    @Query("DELETE FROM AutoPopupEntity WHERE (name = :name)")
    suspend fun deleteByName(name: String)

    /**
     * Returns the number of rows removed, which is 0 when the table was already empty.
     */
    @Query("DELETE FROM AutoPopupEntity")
    suspend fun deleteAll(): Int

    /**
     * The list is empty for an unknown name and otherwise holds a single row, since name is the
     * key.
     */
    @Query("SELECT * FROM AutoPopupEntity WHERE (name = :name)")
    suspend fun getByName(name: String): List<AutoPopupEntity>

    @Query("SELECT * FROM AutoPopupEntity WHERE (name = :name AND id=:id)")
    suspend fun getByNameAndId(name: String, id: String): List<AutoPopupEntity>
}
