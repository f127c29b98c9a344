/*
 * Room entity storing an access and refresh token pair with their expiry times, keyed by a
 * constant default id.
 */
package trivia.library.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

const val TOKEN_PRIMARY_KEY: Int = 0

@Entity
data class TokenEntity(
    @PrimaryKey val id: Int = TOKEN_PRIMARY_KEY,
    val accessToken: String,
    val refreshToken: String,
    val accessTokenExpiresAt: Long,
    val refreshTokenExpiresAt: Long
)
