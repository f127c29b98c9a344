/*
 * Posts a local notification for a LocalNotificationModel after two checks. First, a remote
 * boolean flag drops the notification silently when it is true. Second, on API 33 and later, the
 * POST_NOTIFICATIONS runtime permission must be granted. If the permission is missing, the method
 * logs a warning and posts NotifPermissionRequired on RxBus instead of notifying.
 */
package trivia.library.local_notification

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import trivia.library.core.RxBus
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.local_notification.model.LocalNotificationModel
import trivia.library.local_notification.model.NotifPermissionRequired
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class NotificationFireDepartment(
    private val appContext: Context,
    private val logger: OKLogger,
    private val remoteKeyValueStorage: RemoteKeyValueStorage,
) {

    /**
     * The remote flag is read for every model passed in, whatever its kind. The lint suppression
     * is needed because the permission check sits behind a version condition.
     */
    @SuppressLint("MissingPermission")
    fun fireNotification(model: LocalNotificationModel) {

        // kill-switch for contest start local notifications
        if (remoteKeyValueStorage.getBoolean("contest_start_local_notif_disabled")) return

        // Below API 33, posting needs no runtime permission, so only newer versions are checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                appContext, Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            logger.logEventMessage(
                "local_notification",
                "Permission not granted, can't fire local notification (${model.content.description})",
                OkLogLevel.WARNING
            )
            // The event lets other subscribers react, and the method then returns without posting.
            RxBus.post(NotifPermissionRequired)

            return
        }

        val notifBuilder = buildNotification(
            context = appContext,
            model = model
        )
        // Posting with an id already in use replaces that notification, and the model's
        // alertOnceOnUpdate then decides whether it alerts again.
        NotificationManagerCompat.from(appContext)
            .notify(
                model.content.notificationId,
                notifBuilder
            )
    }
}
