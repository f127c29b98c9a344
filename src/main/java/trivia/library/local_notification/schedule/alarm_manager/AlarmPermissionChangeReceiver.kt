/*
 * Logs each exact-alarm permission state change and launches the alarm rescheduling service in the
 * foreground. Broadcasts with any other action do nothing. The logger comes from Koin, so Koin
 * must be started before such a broadcast is delivered.
 */
package trivia.library.local_notification.schedule.alarm_manager

import android.app.AlarmManager
import android.app.ForegroundServiceStartNotAllowedException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

/**
 * A [BroadcastReceiver] that starts [RescheduleAlarmsIntentService] when the exact alarm permission state changes.
 */
internal class AlarmPermissionChangeReceiver : BroadcastReceiver(), KoinComponent {

    /**
     * Resolved lazily by Koin on first use inside onReceive.
     */
    private val logger: OKLogger by inject()


    override fun onReceive(context: Context, intent: Intent) {

        when (intent.action) {

            AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED -> {

                logger.logEventMessage(
                    "local_notification",
                    AlarmPermissionChangeReceiver::class.simpleName.toString(),
                    OkLogLevel.INFO
                )

                val rescheduleUserAlarmsIntent = Intent(context, RescheduleAlarmsIntentService::class.java)

                // From Android 12 (S) the system can refuse a background start of a foreground
                // service by throwing ForegroundServiceStartNotAllowedException, a class that
                // exists only from S, so it is caught only here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    try {
                        ContextCompat.startForegroundService(context, rescheduleUserAlarmsIntent)
                    } catch (ex : ForegroundServiceStartNotAllowedException) {
                        // When the start is refused the alarms are not rescheduled; the stack
                        // trace is logged as an error event and the exception is also reported.
                        logger.logEventMessage(
                            "local_notification",
                            "${AlarmPermissionChangeReceiver::class.java.simpleName}: ${ex.stackTraceToString()}",
                            OkLogLevel.ERROR
                        )
                        logger.logException(ex)
                    }
                } else {
                    // Below S that refusal cannot occur, so the call is not guarded.
                    ContextCompat.startForegroundService(context, rescheduleUserAlarmsIntent)
                }
            }
        }
    }
}
