/*
 * Declares the reads and writes of the stored user profile: replacing insert, one-shot and
 * observed reads, an update of the withdrawable amount alone, and deletion.
 */
package trivia.library.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import java.math.BigDecimal
import kotlinx.coroutines.flow.Flow
import trivia.library.database.entity.ProfileEntity

/**
 * The stored profile: one row at most (ProfileEntity's fixed key), replaced on each insert.
 */
@Dao
interface ProfileEntityDao {
    /**
     * Replaces the row with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: ProfileEntity)

    /**
     * Returns null when no profile is stored.
     */
    @Query("SELECT * FROM ProfileEntity LIMIT 1")
    suspend fun getProfile(): ProfileEntity?

    @Query("SELECT * FROM ProfileEntity LIMIT 1")
    fun observeProfile(): Flow<ProfileEntity?>

    /**
     * There is no WHERE clause, so every row is updated, which here means the single row. With no
     * profile stored, nothing changes.
     */
    @Query("UPDATE ProfileEntity SET withdrawableDepositAmount = :amount")
    suspend fun updateWithdrawableDepositAmount(amount: BigDecimal?)

    /**
     * Clears the stored profile, after which getProfile returns null.
     */
    @Query("DELETE FROM ProfileEntity")
    suspend fun deleteAll()
}
