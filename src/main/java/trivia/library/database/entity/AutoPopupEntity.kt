package trivia.library.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** How often, and when last, an auto popup was shown. */
@Entity
data class AutoPopupEntity(
    @PrimaryKey val name: String,
    val id: String,
    @ColumnInfo(name = "shownCount") val count: Int,
    @ColumnInfo(name = "lastShownAt") val date: Long
)
