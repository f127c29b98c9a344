/*
 * Sends app diagnostics to remote services. Events go to Bugfender, exceptions go to Firebase
 * Crashlytics, and exceptions also go to AGConnect Crash when the environment reports HMS and the
 * process is the main one. setMainProcess sets Bugfender up with a key chosen by product flavor,
 * and it stores the process flag that the HMS checks read. In development builds, events and
 * messages are also echoed to Logcat. The only event excluded from that echo is
 * "contest_bg_stream".
 */
package trivia.plugin.logger

import android.content.Context
import android.util.Log
import com.bugfender.sdk.Bugfender
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.huawei.agconnect.crash.AGConnectCrash
import java.util.Calendar
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

internal class TriviaAppLogger(
    private val appContext: Context,
    private val environment: EnvironmentProvider
): OKLogger {

    /**
     * Starts as true, so until setMainProcess runs, the AGConnect branches treat every process as
     * main.
     */
    private var mainProcess = true

    override fun setUserProfile(profileId: String, username: String) {
        Bugfender.setDeviceString("profile_id", profileId)
        Bugfender.setDeviceString("username", username)
        Bugfender.setDeviceString("version_code", environment.buildNumber.toString())
        Bugfender.setDeviceString("local_time", Calendar.getInstance().time.toString())
        FirebaseCrashlytics.getInstance().setUserId(username)

        // AGConnect gets the user id only on HMS in the main process. Crashlytics above gets it in
        // every case.
        if(environment.isHms && mainProcess) {
            AGConnectCrash.getInstance().setUserId(username)
        }
    }

    override fun setMainProcess(isMainProcess: Boolean) {
        this.mainProcess = isMainProcess

        // This when is an expression with no else branch, so it must cover every flavor. A new
        // flavor must be given a key here.
        val key =  when (environment.getProductFlavor()) {
            ProductFlavor.Fun ->  "YOUR_BUGFENDER_APP_KEY_FUN"
            ProductFlavor.Blockchain ->  "YOUR_BUGFENDER_APP_KEY_BLOCKCHAIN"
        }
        // Initialize Bugfender
        Bugfender.init(appContext, key, false)
        // 25 MB of local log storage
        Bugfender.setMaximumLocalStorageSize(26214400L)
    }

    override fun logException(error: Throwable, parameters: Map<String, Any>?) {
        // A null or empty map skips this step. Int, Long, Float, Double and Boolean keep their
        // typed setCustomKey overloads. Any other value is stored as toString(), so a List of a
        // and b becomes "[a, b]".
        if(!parameters.isNullOrEmpty()) {
            for(param in parameters.entries) {
                when (val value = param.value) {
                    is Int -> FirebaseCrashlytics.getInstance().setCustomKey(param.key, value)
                    is Long -> FirebaseCrashlytics.getInstance().setCustomKey(param.key, value)
                    is Float -> FirebaseCrashlytics.getInstance().setCustomKey(param.key, value)
                    is Double -> FirebaseCrashlytics.getInstance().setCustomKey(param.key, value)
                    is Boolean -> FirebaseCrashlytics.getInstance().setCustomKey(param.key, value)
                    else -> FirebaseCrashlytics.getInstance().setCustomKey(param.key,param.value.toString())
                }
            }
        }

        // Recorded after the custom keys are set, so the keys from this call are already present
        // for this exception.
        FirebaseCrashlytics.getInstance().recordException(error)

        if (environment.isHms && mainProcess) {
            AGConnectCrash.getInstance().recordException(error)
        }
    }

    override fun logEvent(event: String, parameters: Map<String, Any?>?, logLevel: OkLogLevel) {
        // The caller's map is copied rather than changed, and null starts an empty map. The two
        // added keys overwrite caller entries with the same names, so {score=5} is sent as
        // {score=5, logtime=..., app_bg=false}.
        val params: MutableMap<String, Any?> = parameters?.toMutableMap() ?: mutableMapOf()
        params["logtime"] = System.currentTimeMillis().toString()
        params["app_bg"] = environment.isInBackground
        when (logLevel) {
            OkLogLevel.FATAL ->
                Bugfender.f(event, if (params.isNotEmpty()) params.toString() else "")
            OkLogLevel.ERROR ->
                Bugfender.e(event, if (params.isNotEmpty()) params.toString() else "")
            OkLogLevel.WARNING ->
                Bugfender.w(event, if (params.isNotEmpty()) params.toString() else "")
            OkLogLevel.INFO ->
                Bugfender.i(event, if (params.isNotEmpty()) params.toString() else "")
            // DEBUG sends nothing to Bugfender, but in development builds it still reaches Log.d
            // below.
            OkLogLevel.DEBUG -> {}
            OkLogLevel.TRACE ->
                Bugfender.t(event, if (params.isNotEmpty()) params.toString() else "")
        }
        // Only ERROR and WARNING get their own Logcat levels. FATAL, INFO, TRACE and DEBUG all go
        // through Log.d.
        if(event != "contest_bg_stream" && environment.isDevelopment) {
            when (logLevel) {
                OkLogLevel.ERROR -> Log.e("TriviaLogger", "$event: $params")
                OkLogLevel.WARNING -> Log.w("TriviaLogger", "$event: $params")
                else -> Log.d("TriviaLogger", "$event: $params")
            }
        }
    }

    /**
     * Uses the same level routing as logEvent, but the string is sent exactly as given, without
     * logtime or app_bg.
     */
    override fun logEventMessage(event: String, parameters: String, logLevel: OkLogLevel) {
        when (logLevel) {
            OkLogLevel.FATAL ->
                Bugfender.f(event, parameters)
            OkLogLevel.ERROR ->
                Bugfender.e(event, parameters)
            OkLogLevel.WARNING ->
                Bugfender.w(event, parameters)
            OkLogLevel.INFO ->
                Bugfender.i(event, parameters)
            OkLogLevel.DEBUG -> {}
            OkLogLevel.TRACE ->
                Bugfender.t(event, parameters)
        }
        if(event != "contest_bg_stream" && environment.isDevelopment) {
            when (logLevel) {
                OkLogLevel.ERROR -> Log.e("TriviaLogger", "$event: $parameters")
                OkLogLevel.WARNING -> Log.w("TriviaLogger", "$event: $parameters")
                else -> Log.d("TriviaLogger", "$event: $parameters")
            }
        }
    }
}
