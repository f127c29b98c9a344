package trivia.library.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A chat user muted until expireDate (0: for good). */
@Entity
data class MutedUserEntity(
    @PrimaryKey val username: String,
    val expireDate: Long
)
