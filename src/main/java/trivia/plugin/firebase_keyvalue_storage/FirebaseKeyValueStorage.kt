/*
 * Wraps Firebase Remote Config as a RemoteKeyValueStorage: the constructor applies fetch settings
 * chosen by environment and loads bundled defaults, and activateConfigs or fetchConfigsIfNotYet
 * later call fetchRemoteConfigs, which turns the fetchAndActivate task into a suspending Boolean.
 * The mutable fetchState is shared by every path: FETCHING makes other callers wait or skip, and
 * SUCCESS stops further fetches and unlocks getRawJson and isConfigReady. A successful fetch posts
 * RemoteFetchSuccessEvent on RxBus. When activateConfigs fails, a detached retry loop keeps
 * fetching with a doubling delay until a fetch succeeds, another fetch is running, or Firebase
 * reports throttling. Fetch control runs on the main dispatcher, and JSON parsing runs on the io
 * dispatcher.
 */
package trivia.plugin.firebase_keyvalue_storage

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import trivia.library.core.RxBus
import trivia.library.core.model.BuildEnvironment
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.keyvalue_remote_storage.RemoteFetchSuccessEvent
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

/**
 * Remote key-value storage backed by Firebase Remote Config.
 *
 * Configs are fetched and then activated.
 */

class FirebaseKeyValueStorage(
    environment: EnvironmentProvider,
    private val gson: Gson,
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger,
) : RemoteKeyValueStorage {
    /**
     * Null until the first fetch. fetchRemoteConfigs sets it to FETCHING, and the task listeners
     * set it to SUCCESS or ERROR. Every fetch entry point reads it to decide whether to start a
     * fetch, wait, or return.
     */
    private var fetchState: RemoteFetchState?
    private val remoteConfig: FirebaseRemoteConfig

    init {
        logger.logEventMessage(
            "remote_config",
            "#init",
            OkLogLevel.INFO
        )
        remoteConfig = FirebaseRemoteConfig.getInstance()
        // Development is checked first, so a development build gets 30 seconds even if it is also
        // Staging. Within this interval, Remote Config serves cached values instead of contacting
        // the backend.
        val fetchInterval = when {
            environment.isDevelopment -> 30L // seconds
            environment.buildEnvironment == BuildEnvironment.Staging -> 120L
            else -> 3600L // 1 hr ( 3600 seconds ), or 60 minutes
        }
        // The 30-second fetch timeout bounds a single network fetch and is separate from the
        // caller-supplied wait timeout in fetchConfigsIfNotYet.
        val remoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .setFetchTimeoutInSeconds(30L)
            .setMinimumFetchIntervalInSeconds(fetchInterval)
            .build()
        // The returned Task is not awaited, so the settings and defaults calls are only queued
        // here.
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings)

        // Default parameters
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        fetchState = null // should not be "FETCHING" by default.
    }

    // Initial delay before a retry; multiplied by backoffMultiplier after each attempt
    private val timeoutMillis = 10_000L
    /**
     * With the 10_000 ms start, the retry delays are 10 s, 20 s, 40 s, 80 s and so on.
     */
    private val backoffMultiplier = 2
    /**
     * The timeoutMillis parameter shadows the field and limits only the wait for a fetch that is
     * already running. If that fetch ends in SUCCESS during the wait, this call returns without
     * fetching or posting anything.
     */
    override suspend fun fetchConfigsIfNotYet(timeoutMillis: Long) {
        logger.logEventMessage(
            "remote_config",
            "#fetchConfigsIfNotYet, fetchState:${fetchState?.name}",
            OkLogLevel.INFO
        )
        withContext(dispatcherProvider.main()) {
            if (fetchState == RemoteFetchState.SUCCESS) return@withContext
            var totalSlept = 0L
            // Polling uses a fixed 50 ms step. With timeoutMillis 1000, twenty sleeps reach
            // exactly 1000, which is not over the limit, so the call gives up after the
            // twenty-first sleep (1050) without fetching.
            var sleep = 50L
            var lastResult = false
            // Wait for a running fetch; give up once the timeout is exceeded
            while (fetchState == RemoteFetchState.FETCHING) {
                delay(sleep)
                totalSlept += sleep
                if (totalSlept > timeoutMillis) return@withContext
            }
            logger.logEventMessage(
                "remote_config",
                "#fetchConfigsIfNotYet, checkResult, fetchState:${fetchState?.name}",
                OkLogLevel.INFO
            )
            // Reached with fetchState null or ERROR, because the loop above has already exited any
            // FETCHING state.
            if (fetchState != RemoteFetchState.SUCCESS) {
                try {
                    logger.logEventMessage(
                        "remote_config",
                        "#fetchConfigsIfNotYet -> fetchRemoteConfigs, fetchState:${fetchState?.name}",
                        OkLogLevel.INFO
                    )
                    // A failure listener rethrows here after fetchState has become ERROR.
                    // lastResult then stays false, and unlike activateConfigs, this path starts no
                    // retry loop.
                    lastResult = fetchRemoteConfigs()
                } catch (ex: Throwable) {
                    // A failed fetch is ignored here; no event is posted
                }
            }

            // The event is posted only when this call performed the successful fetch itself.
            if (lastResult) {
                RxBus.post(RemoteFetchSuccessEvent(isActivateConfigCall = true))
            }
        }
    }

    /**
     * getBoolean, getLong and getString ignore fetchState and return the activated value or the
     * bundled default.
     */
    override fun getBoolean(key: String): Boolean = remoteConfig.getBoolean(key)

    /**
     * Returns null until a fetch has succeeded, so callers cannot mistake bundled defaults for
     * fetched JSON.
     */
    override fun getRawJson(key: String): String? {
        return if (fetchState == RemoteFetchState.SUCCESS) {
            remoteConfig.getString(key)
        } else {
            null
        }
    }

    override fun getLong(key: String): Long = remoteConfig.getLong(key)

    override fun getString(key: String): String = remoteConfig.getString(key)

    override fun getStringOrNull(key: String): String? {
        val value = remoteConfig.getString(key)
        // The placeholder default marks a value that has not been set remotely
        return if (value == "xyz_default_zyx") null else value
    }

    override fun isConfigReady(): Boolean = fetchState == RemoteFetchState.SUCCESS

    /**
     * Returns early while a fetch is running or after one has succeeded. A false result (the task
     * was cancelled) or any exception other than throttling starts the background retry loop.
     */
    override suspend fun activateConfigs() {
        logger.logEventMessage(
            "remote_config",
            "#fetchingConfigsAsync, fetchState:${fetchState?.name}",
            OkLogLevel.INFO
        )
        withContext(dispatcherProvider.main()) {
            if (fetchState == RemoteFetchState.FETCHING || fetchState == RemoteFetchState.SUCCESS) {
                return@withContext
            }
            try {
                logger.logEventMessage(
                    "remote_config",
                    "#fetchingConfigsAsync -> fetchRemoteConfigs, fetchState:${fetchState?.name}",
                    OkLogLevel.INFO
                )
                val isSuccess = fetchRemoteConfigs()
                if  (isSuccess) {
                    RxBus.post(RemoteFetchSuccessEvent(isActivateConfigCall = false))
                } else {
                    reFetchAsyncInfinitely()
                }
            } catch (ex: Throwable) {
                logger.logEvent(
                    "remote_config",
                    mapOf("caller" to "#fetchingConfigsAsync", "exception" to ex.describeThrowable()),
                    OkLogLevel.ERROR
                )
                // On a throttling error, only the log above is written and no retry loop is
                // started.
                if (ex is FirebaseRemoteConfigFetchThrottledException) {
                    // NO need re fetch for this type of Exception ...
                } else {
                    reFetchAsyncInfinitely()
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun <T> getModelFromType(key: String, type: Type): T? = withContext(dispatcherProvider.io()) {
        val jsonString = remoteConfig.getString(key)
        if (jsonString.isBlank()) {
            return@withContext emptyList<Any?>() as T
        }

        val list: T? = try {
            gson.fromJson<T>(jsonString, type)
        } catch (ex: Throwable) {
            emptyList<Any?>() as T
        }
        return@withContext list
    }

    /**
     * Returns null for a blank value or unparsable JSON, and logs the stack trace for the parse
     * case.
     */
    override suspend fun <T> getModelFromClass(key: String, clazz: Class<T>): T? = withContext(dispatcherProvider.io()) {
        val jsonString = remoteConfig.getString(key)
        if (jsonString.isBlank()) {
            return@withContext null
        }

        try {
            val element: T = gson.fromJson<T>(jsonString, clazz)
            return@withContext element
        } catch (ex: Throwable) {
            logger.logEventMessage(
                "remote_config",
                ex.stackTraceToString(),
                OkLogLevel.ERROR
            )
            return@withContext null
        }
    }

    /**
     * Sets FETCHING before the task starts, so concurrent callers see a fetch in progress. Success
     * resumes with true, cancellation with false, and failure throws the task's exception.
     */
    private suspend fun fetchRemoteConfigs(): Boolean {
        logger.logEventMessage(
            "remote_config",
            "#fetchRemoteConfigs, fetchState:${fetchState?.name}",
            OkLogLevel.INFO
        )
        fetchState = RemoteFetchState.FETCHING
        return suspendCancellableCoroutine { continuation ->
            try {
                remoteConfig.fetchAndActivate()
                    .addOnSuccessListener {
                        logger.logEventMessage(
                            "remote_config",
                            "#fetchRemoteConfigs, success",
                            OkLogLevel.INFO
                        )
                        fetchState = RemoteFetchState.SUCCESS
                        // The listeners still update fetchState when the waiting coroutine has
                        // been cancelled, so the shared state stays accurate even though nobody
                        // resumes.
                        if (continuation.isActive) {
                            continuation.resume(true)
                        }
                    }
                    .addOnCanceledListener {
                        logger.logEventMessage(
                            "remote_config",
                            "#fetchRemoteConfigs, cancel",
                            OkLogLevel.WARNING
                        )
                        fetchState = RemoteFetchState.ERROR
                        if (continuation.isActive) {
                            continuation.resume(false)
                        }
                    }
                    .addOnFailureListener {
                        logger.logEventMessage(
                            "remote_config",
                            "#fetchRemoteConfigs, error",
                            OkLogLevel.ERROR
                        )
                        fetchState = RemoteFetchState.ERROR
                        if (continuation.isActive) {
                            continuation.resumeWithException(it)
                        }
                    }
            } catch (ex: Throwable) {
                // Covers exceptions thrown synchronously while starting the task or registering
                // the listeners.
                logger.logEvent(
                    "remote_config",
                    mapOf("message" to "#fetchRemoteConfigs, unhandled error", "exception" to ex.describeThrowable()),
                    OkLogLevel.ERROR
                )
                fetchState = RemoteFetchState.ERROR
                if (continuation.isActive) {
                    continuation.resumeWithException(ex)
                }
            }
        }
    }

    /**
     * Runs in GlobalScope on the main dispatcher, so the loop outlives the calling coroutine. The
     * first attempt comes only after the initial 10-second delay.
     */
    private fun reFetchAsyncInfinitely() {
        logger.logEventMessage(
            "remote_config",
            "#reFetchAsyncInfinitely, fetchState:${fetchState?.name}",
            OkLogLevel.INFO
        )
        GlobalScope.launch(dispatcherProvider.main()) {
            // The delay grows by backoffMultiplier after each unsuccessful attempt
            var duration: Long = timeoutMillis
            while (true) {
                delay(duration)
                // If another fetch is running, the loop ends for good and does not come back if
                // that fetch later fails.
                if (fetchState == RemoteFetchState.FETCHING || fetchState == RemoteFetchState.SUCCESS) return@launch
                try {
                    logger.logEventMessage(
                        "remote_config",
                        "#reFetchAsyncInfinitely -> fetchRemoteConfigs, fetchState:${fetchState?.name}",
                        OkLogLevel.INFO
                    )
                    val isSuccess = fetchRemoteConfigs()
                    if (isSuccess) {
                        // The event is flagged like the fetchConfigsIfNotYet success, not like the
                        // one posted from activateConfigs.
                        RxBus.post(RemoteFetchSuccessEvent(isActivateConfigCall = true))
                        return@launch
                    }
                } catch (ex: Throwable) {
                    logger.logEvent(
                        "remote_config",
                        mapOf("caller" to "#reFetchAsyncInfinitely", "exception" to ex.describeThrowable()),
                        OkLogLevel.ERROR
                    )
                    if (ex is FirebaseRemoteConfigFetchThrottledException) {
                        // NO need re fetch for this type of Exception ...
                        return@launch
                    }
                }
                // Reached after a cancelled fetch (false) or a failure other than throttling.
                duration *= backoffMultiplier
            }
        }
    }
}
