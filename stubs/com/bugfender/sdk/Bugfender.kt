// Stand-in for the Bugfender remote-logging SDK (not served by any registry): keeps the device
// strings it is given and writes each log line to logcat instead of uploading it.
package com.bugfender.sdk

import android.content.Context
import android.util.Log

object Bugfender {
    val deviceStrings = mutableMapOf<String, String>()
    var appKey: String? = null
        private set
    var maximumLocalStorageSize = 0L
        private set

    @JvmStatic
    fun init(context: Context, appKey: String, printToLogcat: Boolean) {
        this.appKey = appKey
    }

    @JvmStatic
    fun setMaximumLocalStorageSize(bytes: Long) {
        maximumLocalStorageSize = bytes
    }

    @JvmStatic
    fun setDeviceString(key: String, value: String) {
        deviceStrings[key] = value
    }

    @JvmStatic fun t(tag: String, text: String) { Log.v(tag, text) }
    @JvmStatic fun d(tag: String, text: String) { Log.d(tag, text) }
    @JvmStatic fun i(tag: String, text: String) { Log.i(tag, text) }
    @JvmStatic fun w(tag: String, text: String) { Log.w(tag, text) }
    @JvmStatic fun e(tag: String, text: String) { Log.e(tag, text) }
    @JvmStatic fun f(tag: String, text: String) { Log.wtf(tag, text) }

    /** User feedback (title, text) kept in order, in place of the upload. */
    val userFeedback = mutableListOf<Pair<String, String>>()

    @JvmStatic
    fun sendUserFeedback(title: String, text: String) {
        userFeedback.add(title to text)
        Log.i("Bugfender", "feedback: $title: $text")
    }

    /** Logs are written at once here, so there is nothing to send. */
    @JvmStatic
    fun forceSendOnce() {}
}
