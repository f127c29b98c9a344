/*
 * Receives a scheduled alarm broadcast and forwards its data URI to FireAlarmIntentService,
 * started as a foreground service from the main thread. Before starting the service, it installs a
 * process-wide default uncaught exception handler. That handler treats RemoteServiceException and
 * ForegroundServiceDidNotStartInTimeException specially: it logs them, relaunches the launch
 * activity if the app is not in the background, then kills the process. Any other throwable is
 * passed on to the handler that was the default before. The installed handler is kept in the
 * top-level foregroundExceptionHandler, so later broadcasts can see it is already in place.
 */
package trivia.library.local_notification.schedule.alarm_manager

import android.app.ForegroundServiceStartNotAllowedException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import kotlin.system.exitProcess

class ScheduledAlarmReceiver : BroadcastReceiver(), KoinComponent {

    private val logger: OKLogger by inject()
    private val environmentProvider: EnvironmentProvider by inject()

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startServiceFromAlarm(context: Context, serviceIntent: Intent) {
        // From S onward, a background start can throw ForegroundServiceStartNotAllowedException;
        // it is logged and the service is simply not started, so the receiver does not crash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                ContextCompat.startForegroundService(context, serviceIntent)
            } catch (e: ForegroundServiceStartNotAllowedException) {
                logger.logEventMessage("local_notification", "BootReceiverForAlarm: ${e.stackTraceToString()}", OkLogLevel.ERROR)
                logger.logException(e)
            }
        } else {
            ContextCompat.startForegroundService(context, serviceIntent)
        }
    }

    private fun handleUncaughtException(
        context: Context,
        handler: Thread.UncaughtExceptionHandler?,
        thread: Thread,
        e: Throwable,
    ) {
        // Matching is by class simple name, ignoring case, so the check needs no reference to
        // those exception classes themselves.
        if (e::class.simpleName?.contains("RemoteServiceException", true) == true ||
            e::class.simpleName?.contains("ForegroundServiceDidNotStartInTimeException", true) == true
        ) {
            val isUI = Thread.currentThread() == Looper.getMainLooper().thread

            // Known foreground-service failures: relaunch the app if it is in the foreground, then kill the process
            logger.logEventMessage(
                "local_notification",
                "Caught Exception, UI:$isUI, inBackground:${environmentProvider.isInBackground}",
                OkLogLevel.ERROR
            )
            if (!environmentProvider.isInBackground) {
                restartApp(context)
            }
            // Both killProcess and exitProcess(10) end the process, so the chained default handler
            // never sees these exceptions.
            Process.killProcess(Process.myPid())
            exitProcess(10)
        } else {
            logger.logEventMessage(
                "local_notification",
                "Couldn't catch: ${e.stackTraceToString()}, inBackground:${environmentProvider.isInBackground}",
                OkLogLevel.ERROR
            )
            // Any other error goes to the handler that was the default before installation; if
            // there was none, the error is dropped here.
            handler?.uncaughtException(thread, e)
        }
    }

    private fun restartApp(context: Context) {
        // If the package manager throws or the package has no launcher activity, launchIntent is
        // null and no relaunch happens.
        val launchIntent: Intent? = try {
            context.packageManager.getLaunchIntentForPackage(context.packageName)
        } catch (e: Exception) {
            null
        }
        if (launchIntent != null) {
            context.startActivity(launchIntent)
        }
    }

    private fun installForegroundExceptionHandler(context: Context) {
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Comparing against the stored handler stops a second broadcast from wrapping the current
        // handler inside a new one. The captured defaultHandler is therefore the one that was in
        // place before the first install.
        if (defaultHandler != foregroundExceptionHandler) {
            logger.logEventMessage("local_notification", "setForegroundExceptionHandler", OkLogLevel.INFO)
            foregroundExceptionHandler = Thread.UncaughtExceptionHandler { thread, e ->
                handleUncaughtException(context, defaultHandler, thread, e)
            }
            Thread.setDefaultUncaughtExceptionHandler(foregroundExceptionHandler)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onReceive(context: Context, intent: Intent) {
        val serviceIntent = Intent(context, FireAlarmIntentService::class.java)
        serviceIntent.data = intent.data
        logger.logEventMessage("local_notification", "ScheduledAlarmReceiver: ${serviceIntent.data}", OkLogLevel.INFO)
        installForegroundExceptionHandler(context)
        // Posting to the main looper defers the service start until after onReceive has returned.
        Handler(Looper.getMainLooper()).post { startServiceFromAlarm(context, serviceIntent) }
    }
}

@Volatile
var foregroundExceptionHandler: Thread.UncaughtExceptionHandler? = null
