package trivia.library.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import trivia.library.database.entity.TokenEntity

/**
 * The stored bearer and refresh tokens: one row at most (TokenEntity's fixed key), replaced on each insert.
 */
@Dao
interface TokenEntityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: TokenEntity)

    @Query("SELECT * FROM TokenEntity")
    suspend fun getTokens(): List<TokenEntity>

    @Query("SELECT EXISTS(SELECT 1 FROM TokenEntity)")
    suspend fun hasToken(): Boolean

    @Query("DELETE FROM TokenEntity")
    suspend fun deleteAll()
}
