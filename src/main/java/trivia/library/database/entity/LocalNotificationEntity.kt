package trivia.library.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A scheduled local notification: its model as JSON and the time it fires. */
@Entity
data class LocalNotificationEntity(
    @PrimaryKey val id: String,
    val tag: String,
    val notificationId: Int,
    val notificationData: String,
    val notificationTime: Long
)
