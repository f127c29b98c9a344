/*
 * Visible notification content, with the small icon defaulting to the tray drawable.
 */
package trivia.library.local_notification.model

import android.graphics.Bitmap

import trivia.library.assets.R

data class NotificationContentParams(
    val notificationId: Int,
    val title: String,
    val description: String,
    val group: String? = null,
    val smallIconRes: Int = R.drawable.push_notification_tray,
    @Transient val largeIcon: Bitmap? = null
)
