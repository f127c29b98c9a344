package trivia.library.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * How often the auto popup [id] was shown on the screen [name], and when it was last shown: one row
 * per screen (AutoPopupEntity table of AppDatabase).
 */
@Entity
data class AutoPopupEntity(
    @PrimaryKey val name: String,
    val id: String,
    val shownCount: Int,
    val lastShownAt: Long
)
