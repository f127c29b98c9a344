/*
 * Turns a LocalNotificationModel into an Android Notification. buildNotification first registers
 * the model's channel through ensureNotificationChannel, then maps the model's content, tap action
 * and meta fields onto a NotificationCompat builder. The channel must exist before posting on API
 * 26 and later, so this order matters. The Boolean from the channel step is ignored, so a failed
 * registration still yields a built notification.
 */
package trivia.library.local_notification

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.graphics.Color
import android.os.Build

import androidx.core.app.NotificationCompat

import trivia.library.local_notification.model.LocalNotificationModel
import trivia.library.local_notification.model.NotificationChannelParams

@SuppressLint("WrongConstant")
fun buildNotification(context: Context, model: LocalNotificationModel): Notification {
    ensureNotificationChannel(context, model.channel)
    return NotificationCompat.Builder(context, model.channel.channelId).apply {
        setSmallIcon(model.content.smallIconRes)

        setColor(Color.parseColor("#6242b0"))

        // Blank title or description are left unset rather than shown as empty lines.
        if (model.content.title.isNotBlank()) {
            setContentTitle(model.content.title)
        }

        if (model.content.description.isNotBlank()) {
            setContentText(model.content.description)
            // The description also feeds BigTextStyle, so the expanded notification shows the
            // whole text instead of one truncated line.
            setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(model.content.description)
            )
        }

        model.content.largeIcon?.let {
            setLargeIcon(it)
            // When a large icon is set, the launcher badge is told to use no icon.
            setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
        }

        // With a tap action, cancelOnTap decides dismissal; without one, auto-cancel is forced on.
        model.tap?.let {
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
            // request code, and FLAG_IMMUTABLE is required on Android 12 and later.
            setContentIntent(PendingIntent.getActivity(context, it.intentRequestCode, it.createIntent(context), FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE))
            setAutoCancel(it.cancelOnTap) // Auto dismiss
        } ?: setAutoCancel(true) // Auto dismiss

        setPriority(model.meta.priority)
        setCategory(model.meta.category)
        setVisibility(model.meta.visibility)
        setOnlyAlertOnce(model.meta.alertOnceOnUpdate)
    }.build()
}

fun ensureNotificationChannel(context: Context, params: NotificationChannelParams): Boolean {
    // Channels exist only from API 26, so older versions report success without doing anything.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return true
    }
    // id, name, importance
    val channel = NotificationChannel(params.channelId, params.channelName, params.channelImportance).apply {
        description = params.channelDescription

        setShowBadge(params.showBadge)

        enableLights(true)
        enableVibration(true)
        // The first entry is the delay before vibrating and the second is the vibration length,
        // both in milliseconds.
        vibrationPattern = longArrayOf(750L, 750L)
    }
    val mNotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // On success the inner return true exits directly, and any Throwable from the system service
    // is swallowed and reported as false.
    return try {
        mNotificationManager.run {
            createNotificationChannel(channel)
        }
        return true
    } catch (t: Throwable) {
        false
    }
}
