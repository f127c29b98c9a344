package trivia.library.local_notification.model

import trivia.library.assets.R

/**
 * group is optional; the small icon defaults to the shared tray drawable.
 */
data class NotificationContentParams(
    val notificationId: Int,
    val title: String,
    val description: String,
    val group: String? = null,
    val smallIconRes: Int = R.drawable.push_notification_tray,
    val largeIcon: android.graphics.Bitmap? = null
)
