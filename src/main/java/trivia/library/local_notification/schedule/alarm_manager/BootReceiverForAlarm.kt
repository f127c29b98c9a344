/*
 * Handles boot broadcasts, including vendor quick-boot actions, by starting
 * RescheduleAlarmsIntentService in the foreground, since AlarmManager alarms do not survive a
 * reboot. The logger is injected by Koin, so Koin must be running when the broadcast arrives.
 */
package trivia.library.local_notification.schedule.alarm_manager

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
 * A [BroadcastReceiver] that listens for the system's 'boot completed' event and reschedules all AlarmManager alarms
 * that the app has set.
 */
internal class BootReceiverForAlarm : BroadcastReceiver(), KoinComponent {

    private val logger: OKLogger by inject()

    override fun onReceive(context: Context, intent: Intent) {
        // ACTION_BOOT_COMPLETED must match exactly, while any action containing QUICKBOOT_POWERON
        // is accepted; a null action fails both tests and is ignored.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED || intent.action?.contains("QUICKBOOT_POWERON") == true
        ) {
            logger.logEventMessage(
                "local_notification",
                BootReceiverForAlarm::class.simpleName.toString(),
                OkLogLevel.INFO
            )
            // Start the service that reschedules the alarms
            val rescheduleIntent = Intent(context, RescheduleAlarmsIntentService::class.java)
            // From S, a foreground service start from the background may throw
            // ForegroundServiceStartNotAllowedException, a class not present on earlier releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    ContextCompat.startForegroundService(context, rescheduleIntent)
                } catch (ex : ForegroundServiceStartNotAllowedException) {
                    // A refused start leaves alarms unscheduled until the next trigger; the stack
                    // trace is logged as an error event and the exception reported.
                    logger.logEventMessage(
                        "local_notification",
                        "${BootReceiverForAlarm::class.java.simpleName}: ${ex.stackTraceToString()}",
                        OkLogLevel.ERROR
                    )
                    logger.logException(ex)
                }
            } else {
                // Below S the start cannot be refused this way, so no catch is needed.
                ContextCompat.startForegroundService(context, rescheduleIntent)
            }
        }
    }

}
