/*
 * Keeps the device's push token registered on the server for the logged-in user. Login and logout
 * callbacks create or cancel a coroutine scope. On login, the last uploaded token is restored from
 * key-value storage and the current token is fetched; storeToken compares it with that value and
 * passes it to uploadToken only when it differs. Token fetches and uploads retry up to five
 * attempts, with waits growing by five seconds each time. lastSentToken is the shared state: it is
 * set on a successful upload and cleared on logout or when the server reports a different token.
 */
package trivia.library.push_notification.device_token

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.push_notification.InstanceIdManager

class DeviceTokenManagerImpl(
    private val keyValueStorage: KeyValueStorage,
    private val userAuthManager: UserAuthManager,
    private val deviceTokenRepository: DeviceTokenRepository,
    private val instanceIdManager: InstanceIdManager,
    private val dispatcherProvider: DispatcherProvider,
    private val environment: EnvironmentProvider,
    private val logger: OKLogger,
) : DeviceTokenManager {
    /**
     * Created on each login and cancelled on logout; while it is null, syncCurrentDeviceToken and
     * uploadToken launch nothing.
     */
    private var scope: CoroutineScope? = null
    /**
     * Holds only the most recent upload; uploadToken cancels it before launching another, so one
     * upload chain runs at a time.
     */
    private var uploadJob: Job? = null
    /**
     * The value exactly as uploaded, including the "huawei-" prefix on HMS; null means no upload
     * is known to have reached the server.
     */
    private var lastSentToken: String? = null
    /**
     * Calls with retryCount 0 to 4 proceed, so each chain makes at most five attempts.
     */
    private val retryLimit = 5
    private val retryDelayMs = 5000L

    /**
     * Runs during construction, so a user who is already logged in starts a token sync as soon as
     * this object is built.
     */
    init {
        logger.logEventMessage("init", LISTENER_ID, OkLogLevel.DEBUG)
        logger.logEventMessage(LOG_TAG, "init", OkLogLevel.INFO)
        observeUserAuthState()
    }

    override fun initialize() {
        // No-op
    }

    override fun storeServerToken(tokenAtServer: String?) {
        logger.logEventMessage(
            LOG_TAG,
            "compareTokenAtServer. tokenAtServer:" + tokenAtServer + ", lastSentToken:" + lastSentToken,
            OkLogLevel.INFO,
        )

        // DeviceToken in server is different from last sent token. Need to re-upload current token
        if (tokenAtServer == null || !tokenAtServer.equals(lastSentToken, ignoreCase = true)) {
            // Cancels any in-flight upload and clears the stored value, so storeToken cannot skip
            // the current token as up to date. For example, server "abc" against lastSentToken
            // "huawei-abc" counts as a mismatch and triggers a re-upload.
            cancelUpload()
            persistLastSentToken(null)
            syncCurrentDeviceToken()
        }
    }

    override fun storeToken(token: String?) {
        // The prefix must match the one uploadToken prepends, because lastSentToken holds the
        // prefixed form: an HMS token "t1" is compared as "huawei-t1".
        val env = if (environment.isHms) "huawei-" else ""

        logger.logEventMessage(
            LOG_TAG,
            "updateDeviceToken. token:" + token + ", lastSentToken:" + lastSentToken,
            OkLogLevel.INFO,
        )

        if (token == null || (env + token) == lastSentToken) {
            // No token, or the token is up-to-date: no need to re-upload
            return
        }

        uploadToken(token)
    }

    fun cancelUpload() {
        uploadJob?.cancel()
    }

    private fun observeUserAuthState() {
        // User reactions to login/logout
        if (userAuthManager.isLoggedIn()) onLogin() else onLogout()
        userAuthManager.addListener(LISTENER_ID) {
            onLogin()
            // The logout listener is one-shot, so each login arms it again for the next logout.
            userAuthManager.addOneShotListener(LISTENER_ID) { onLogout() }
        }
        // Arms the first logout callback here; later ones are re-armed inside the login listener.
        userAuthManager.addOneShotListener(LISTENER_ID) { onLogout() }
    }

    private fun onLogin() {
        logger.logEventMessage(LOG_TAG, "onLogin", OkLogLevel.INFO)
        // SupervisorJob keeps one failed child from cancelling the scope's other jobs.
        scope = CoroutineScope(dispatcherProvider.io() + SupervisorJob())
        // Restoring before syncing lets storeToken skip a re-upload when the fetched token equals
        // the persisted one.
        restoreLastSentToken()
        syncCurrentDeviceToken()
    }

    private fun onLogout() {
        logger.logEventMessage(LOG_TAG, "onLogout", OkLogLevel.INFO)
        // Stops pending fetch retries and uploads; the cancelled scope stays non-null, so
        // uploadToken returns early until the next login replaces it.
        scope?.cancel()
        persistLastSentToken(null)

        // Runs in GlobalScope because the session scope has just been cancelled; the returned
        // value is not used.
        GlobalScope.launch(dispatcherProvider.io()) { instanceIdManager.getInstanceId() }
    }

    private fun persistLastSentToken(token: String?) {
        lastSentToken = token

        logger.logEventMessage(
            LOG_TAG,
            "persistLastSentToken. lastSentToken:" + token,
            OkLogLevel.INFO,
        )

        // Removing the key rather than storing a blank makes restoreLastSentToken read null
        // afterwards.
        if (token.isNullOrBlank()) {
            keyValueStorage.edit {
                remove(FIREBASE_DEVICE_TOKEN)
            }
        } else {
            keyValueStorage.edit {
                putString(FIREBASE_DEVICE_TOKEN, token)
            }
        }
    }

    private fun restoreLastSentToken() {
        lastSentToken = keyValueStorage.getString(FIREBASE_DEVICE_TOKEN, null)
        logger.logEventMessage(LOG_TAG, "restoreLastSentToken: " + lastSentToken, OkLogLevel.INFO)
    }

    private fun syncCurrentDeviceToken(
        delayMs: Long = 0,
        retryCount: Int = 0,
    ) {
        logger.logEventMessage(
            LOG_TAG,
            "syncCurrentDeviceToken. delayMs:" + delayMs + ", retryCount:" + retryCount +
                ", retryLimit:" + retryLimit,
            OkLogLevel.INFO,
        )
        if (retryCount >= retryLimit) return

        scope?.launch(dispatcherProvider.io()) {
            // With the defaults the first attempt runs at once; the isActive check drops work when
            // logout cancelled the scope during the wait.
            delay(delayMs)
            if (!isActive) return@launch

            val deviceToken = instanceIdManager.fetchToken() as String?
            if (deviceToken.isNullOrBlank()) {
                // No device token yet: retry with a growing delay
                logger.logEventMessage(LOG_TAG, "syncCurrentDeviceToken: deviceToken is null", OkLogLevel.ERROR)
                if (isActive) {
                    // Waits grow linearly: after failures at retryCount 0, 1, 2 and 3 the next
                    // waits are 5000, 10000, 15000 and 20000 ms; the call with retryCount 5
                    // returns at the limit check.
                    syncCurrentDeviceToken(
                        delayMs = (retryCount + 1).toLong() * retryDelayMs,
                        retryCount = retryCount + 1,
                    )
                }
            } else {
                // storeToken decides whether an upload is needed at all.
                if (isActive) storeToken(deviceToken)
            }
        }
    }

    private fun uploadToken(
        token: String?,
        delayMs: Long = 0,
        retryCount: Int = 0,
    ) {
        logger.logEventMessage(
            LOG_TAG,
            "uploadToken. delayMs:" + delayMs + ", retryCount:" + retryCount +
                ", retryLimit:" + retryLimit + ", token:" + token,
            OkLogLevel.INFO,
        )

        if (retryCount >= retryLimit) return
        if (scope?.isActive != true) return

        // On a retry, this cancels the job that is making the call, which ends right after; the
        // new job is a separate child of scope.
        cancelUpload()
        val env = if (environment.isHms) "huawei-" else ""

        uploadJob = scope?.launch {
            delay(delayMs)
            if (!isActive) return@launch

            var newToken: String = env + token
            val result = deviceTokenRepository.uploadDeviceToken(newToken)
            // Re-checked after the network call so a logout during the request does not persist a
            // token.
            if (!isActive) return@launch

            // Success with data false is treated as a failure and retried.
            if (result is Outcome.Success && result.data) {
                logger.logEventMessage(LOG_TAG, "uploadToken success", OkLogLevel.INFO)
                persistLastSentToken(newToken)
            } else {
                logger.logEventMessage(LOG_TAG, "uploadToken error", OkLogLevel.WARNING)
                // No retry when login is required; the next login runs a fresh sync.
                if (result is Outcome.Error && result.failure is FailureType.LoginRequired) {
                    return@launch
                }
                uploadToken(
                    token,
                    delayMs = (retryCount + 1).toLong() * retryDelayMs,
                    retryCount = retryCount + 1,
                )
            }
        }
    }

    companion object {
        private const val LOG_TAG = "device_token"
        /**
         * Storage key under which lastSentToken persists across sessions.
         */
        private const val FIREBASE_DEVICE_TOKEN = "firebaseDeviceToken"
        private const val LISTENER_ID = "DeviceTokenManager"
    }
}
