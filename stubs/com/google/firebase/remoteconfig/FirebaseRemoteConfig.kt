/*
 * Stand-in for Firebase Remote Config (not served by any registry). It keeps its values: the defaults
 * given from an XML resource (<defaultsMap><entry><key/><value/></entry>...) and the values a fetch
 * brings, read as a JSON object from the address in the system property "trivia.remote_config_url"
 * (a fetch without that setting keeps the values it has). Fetched values win over defaults.
 */
package com.google.firebase.remoteconfig

import android.content.Context
import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonParser
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

class FirebaseRemoteConfig private constructor() {
    private val defaults = ConcurrentHashMap<String, String>()
    private val fetched = ConcurrentHashMap<String, String>()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser: XmlResourceParser = appContext().resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlResourceParser.START_TAG -> tag = parser.name
                XmlResourceParser.TEXT -> if (tag == "key") key = parser.text else if (tag == "value" && key != null) defaults[key!!] = parser.text
                XmlResourceParser.END_TAG -> tag = null
            }
        }
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(values: Map<String, Any>): Task<Void?> {
        values.forEach { (k, v) -> defaults[k] = v.toString() }
        return Tasks.forResult(null)
    }

    /** Brings the values served at "trivia.remote_config_url", if set, and makes them the ones read. */
    fun fetchAndActivate(): Task<Boolean> {
        val source = TaskCompletionSource<Boolean>()
        val url = System.getProperty("trivia.remote_config_url")
        if (url.isNullOrBlank()) return Tasks.forResult(false)
        thread(name = "remote-config-fetch") {
            try {
                val connection = URL(url).openConnection().apply {
                    connectTimeout = (settings.fetchTimeoutInSeconds * 1000).toInt()
                    readTimeout = connectTimeout
                }
                val json = JsonParser.parseString(connection.getInputStream().bufferedReader().readText()).asJsonObject
                json.entrySet().forEach { (k, v) -> fetched[k] = if (v.isJsonPrimitive) v.asString else v.toString() }
                source.setResult(true)
            } catch (e: Exception) {
                source.setException(FirebaseRemoteConfigException(e.message ?: "fetch failed", e))
            }
        }
        return source.task
    }

    private fun value(key: String): String? = fetched[key] ?: defaults[key]

    fun getString(key: String): String = value(key) ?: ""
    fun getBoolean(key: String): Boolean = value(key)?.let { it.equals("true", true) || it == "1" } ?: false
    fun getLong(key: String): Long = value(key)?.toLongOrNull() ?: 0L
    fun getDouble(key: String): Double = value(key)?.toDoubleOrNull() ?: 0.0

    companion object {
        private var shared: Pair<Context, FirebaseRemoteConfig>? = null

        /** The app's remote config. Its values live in the app's data: a new Application (a new install) starts with none. */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig = appContext().let { app ->
            shared?.takeIf { it.first === app }?.second ?: FirebaseRemoteConfig().also { shared = app to it }
        }

        /** The Application, as Firebase finds it at start (here through the framework's current application). */
        private fun appContext(): Context =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
    }
}

class FirebaseRemoteConfigSettings private constructor(
    val fetchTimeoutInSeconds: Long,
    val minimumFetchIntervalInSeconds: Long,
) {
    class Builder {
        private var fetchTimeout = 60L
        private var minimumFetchInterval = 43_200L
        fun setFetchTimeoutInSeconds(seconds: Long) = apply { fetchTimeout = seconds }
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { minimumFetchInterval = seconds }
        fun build() = FirebaseRemoteConfigSettings(fetchTimeout, minimumFetchInterval)
    }
}

open class FirebaseRemoteConfigException(message: String, cause: Throwable? = null) :
    com.google.firebase.FirebaseException(message) {
    init {
        cause?.let { initCause(it) }
    }
}

class FirebaseRemoteConfigFetchThrottledException(val throttleEndTimeMillis: Long) :
    FirebaseRemoteConfigException("Fetch was throttled.")
