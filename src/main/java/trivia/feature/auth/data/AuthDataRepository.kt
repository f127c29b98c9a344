/*
 * Manages the signed-in session on the device: it exchanges a Firebase token for bearer and
 * refresh tokens with bounded retries, stores them through the token DAO, caches a pre-token as
 * JSON in key-value storage, and wipes user data on local sign-out. Most calls switch to the main
 * dispatcher, JSON work runs on the default dispatcher, and Glide disk clearing runs on io.
 * getPreToken uses the cached pre-token first and calls the network only when it is missing,
 * unreadable or expired. A fresh fetch also updates the server time offset, and the later expiry
 * checks rely on that offset.
 */
package trivia.feature.auth.data

import android.content.Context
import com.bumptech.glide.Glide
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import trivia.feature.auth.domain.AuthRepository
import trivia.feature.auth.domain.model.FetchPreTokenRequestModel
import trivia.feature.auth.domain.model.FetchPreTokenResponseModel
import trivia.feature.auth.domain.model.FirebaseToBearerRequest
import trivia.feature.auth.domain.model.FirebaseToBearerResponse
import trivia.feature.auth.domain.model.TokenModel
import trivia.feature.auth.domain.pre_token.PreTokenHelper
import trivia.feature.push_notification.domain.PushNotificationManager
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.database.dao.AutoPopupEntityDao
import trivia.library.database.dao.CalendarEventEntityDao
import trivia.library.database.dao.LocalNotificationEntityDao
import trivia.library.database.dao.MutedUserEntityDao
import trivia.library.database.dao.ProfileEntityDao
import trivia.library.database.dao.TokenEntityDao
import trivia.library.database.entity.TokenEntity
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.local_notification.schedule.LocalNotificationScheduler
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.push_notification.PushNotificationLibrary
import trivia.library.rest_api.toFailure
import trivia.library.time_offset.domain.CalculateTimeOffset
import trivia.plugin.sharedpref_storage.deleteSharedPrefsExcept

/**
 * Constructor parameters are used across the login and pre-token paths, while the DAOs and
 * notification helpers below are resolved lazily through Koin, on first access, since only
 * sign-out touches most of them.
 */
internal class AuthDataRepository(
    private val keyValueStorage: KeyValueStorage,
    private val appContext: Context,
    private val remoteDataSource: AuthApi,
    private val tokenLocalDataSource: TokenEntityDao,
    private val dispatcherProvider: DispatcherProvider,
    private val sessionConfigs: SessionConfigs,
    private val gson: Gson,
    private val offsetContainer: OffsetContainer,
    private val calculateTimeOffset: CalculateTimeOffset,
    private val preTokenHelper: PreTokenHelper,
    private val logger: OKLogger
) : AuthRepository, KoinComponent {

    /**
     * A second KeyValueStorage selected by its named qualifier; sign-out clears it together with
     * the primary storage.
     */
    private val lazyKeyValueStorage: KeyValueStorage by inject(named("pxowritg"))
    private val pushNotificationManager: PushNotificationManager by inject()
    private val calendarEventDao: CalendarEventEntityDao by inject()
    private val localNotificationDao: LocalNotificationEntityDao by inject()
    private val mutedUserDao: MutedUserEntityDao by inject()
    private val localNotificationScheduler: LocalNotificationScheduler by inject()
    private val pushNotificationLibrary: PushNotificationLibrary by inject()
    private val profileDao: ProfileEntityDao by inject()
    private val autoPopupEntityDao: AutoPopupEntityDao by inject()

    /**
     * Everything inside the try is best-effort: an exception there is only logged, and the table
     * wipes after the catch still run, so tokens and profile data are removed even if cache or
     * preference clearing fails.
     */
    override suspend fun signOutLocal() {
        withContext(dispatcherProvider.main()) {
            try {
                localNotificationScheduler.cancelAll()

                // Disable push notification channels
                pushNotificationLibrary.enableChannels(
                    false,
                    pushNotificationManager.getKeys().toMutableList(),
                )

                Glide.get(appContext).clearMemory()
                // Glide does not allow disk cache clearing on the main thread, so only this step
                // is moved to io, while the memory clear stays on main.
                withContext(dispatcherProvider.io()) {
                    Glide.get(appContext).clearDiskCache()
                }

                // commit writes synchronously, so both storages are empty before the remaining
                // preference files are deleted.
                keyValueStorage.edit().clear().commit()
                lazyKeyValueStorage.edit().clear().commit()
                // Deletes the app's other shared preference files; files with the listed names
                // survive sign-out.
                deleteSharedPrefsExcept(
                    appContext,
                    listOf(
                        "bprfs",
                        "bsprfs",
                        "bprfs_sub",
                        "bsprfs_sub",
                        "hbprfs",
                        "hbsprfs",
                        "hbprfs_sub",
                        "hbsprfs_sub",
                        "inbprtfs",
                        "ui_prefs",
                    )
                )
            } catch (e: Exception) {
                logger.logEventMessage(
                    "login",
                    describeThrowable(e),
                    OkLogLevel.ERROR
                )
            }

            // These deletes are outside the try, so an exception from any of them propagates to
            // the caller and skips the deletes after it.
            tokenLocalDataSource.deleteAll()
            profileDao.deleteAll()
            autoPopupEntityDao.deleteAll()
            calendarEventDao.deleteAll()
            localNotificationDao.deleteAll()
            mutedUserDao.deleteAll()
        }
    }

    /**
     * Returns the access token of the first row the DAO returns, or null when no token is stored;
     * any further rows are ignored.
     */
    override suspend fun requestAccessToken(): String? {
        return withContext(dispatcherProvider.main()) {
            tokenLocalDataSource.getTokens().let {
                if (it.isEmpty()) {
                    return@withContext null
                }
                return@withContext it[0].accessToken
            }
        }
    }

    override suspend fun firebaseLogin(firebaseToken: String): Outcome<FirebaseToBearerResponse> =
        withContext(dispatcherProvider.main()) {
            // The bearer request reuses the device and app metadata that the pre-token request
            // builder produces.
            val request = preTokenHelper.createFetchPreTokenModel()
            val firebaseToBearerRequest = FirebaseToBearerRequest(
                deviceId = request.deviceId,
                platform = request.platform,
                platformVer = request.platformVer,
                appVer = request.appVer,
                tenantGroupId = request.tenantGroupId,
                localization = request.localization,
                appInstalledAt = request.appInstalledAt,
            )
            var response = firebaseLoginInternal(firebaseToken, firebaseToBearerRequest)
            var retryCount = 1
            // Stops on success or on a TokenExpired error, because retrying an expired Firebase
            // token would not help; any other error is retried, for at most three calls in total.
            // Delays grow with the count: 2000 ms before the second call and 4000 ms before the
            // third.
            while (retryCount < 3 && !(response is Outcome.Success || (response is Outcome.Error && response.failure is FailureType.TokenExpired))) {
                val duration = 2_000 * retryCount.toLong()
                delay(duration)
                response = firebaseLoginInternal(firebaseToken, firebaseToBearerRequest)
                retryCount++
            }
            // Only a successful exchange stores tokens; the last error is returned unchanged,
            // without touching the token table.
            if (response is Outcome.Success) {
                response.data.token.let { tokenModel ->
                    logger.logEventMessage("login", "bearerTokenExpiresAt:${tokenModel.bearerTokenExpiresAt}", OkLogLevel.INFO)
                    logger.logEventMessage("login", "refreshTokenExpiresAt:${tokenModel.refreshTokenExpiresAt}", OkLogLevel.INFO)
                    persistToken(tokenModel)
                }
            }
            return@withContext response
        }

    /**
     * Stores the session start time both in key-value storage and in sessionConfigs so the
     * in-memory value matches the persisted one.
     */
    override suspend fun persistNewRegisteredSession() {
        withContext(dispatcherProvider.main()) {
            val sessionStartTime = System.currentTimeMillis()
            keyValueStorage.edit {
                putLong(
                    "powgkavlf", sessionStartTime
                )
            }
            sessionConfigs.sessionStartTime = sessionStartTime
        }

    }

    /**
     * Any Throwable from the DAO is treated as not logged in instead of propagating.
     */
    override suspend fun requestIsLoggedIn(): Boolean {
        return try {
            tokenLocalDataSource.hasToken()
        } catch (e: Throwable) {
            false
        }
    }

    private suspend fun fetchAndPersistPreToken(data: FetchPreTokenRequestModel): Outcome<FetchPreTokenResponseModel> {
        // The time is captured before the request, so the offset calculation knows when the
        // request left the device.
        val startTime = System.currentTimeMillis()
        return fetchPreToken(data).apply {
            if (this is Outcome.Success) {
                persistPreToken(this.data)
                // The offset is derived from the send time and the server time in the response; it
                // is pushed into offsetContainer, whose offset requestLocalPreToken passes to the
                // expiry check.
                val timeOffset = calculateTimeOffset
                    .computeOffset(
                        requestSentAt = startTime,
                        serverTime = this.data.serverTime
                    )
                offsetContainer.fetchServerTime(timeOffset)
            }
        }
    }

    /**
     * Network exceptions become Outcome.Error through toFailure, so callers branch on the outcome
     * instead of catching.
     */
    private suspend fun fetchPreToken(data: FetchPreTokenRequestModel) =
        withContext(dispatcherProvider.main()) {
            try {
                Outcome.Success(remoteDataSource.fetchPreToken(data))
            } catch (e: Throwable) {
                Outcome.Error(
                    failure = e.toFailure()
                )
            }
        }

    private suspend fun firebaseLoginInternal(firebaseToken: String, data: FirebaseToBearerRequest) =
        withContext(dispatcherProvider.main()) {
            try {
                // The Firebase token is passed with a "Bearer " prefix, produced by the format
                // call, as the first argument of the exchange call.
                Outcome.Success(remoteDataSource.firebaseToBearer("Bearer %s".format(firebaseToken), data))
            } catch (e: Throwable) {
                Outcome.Error(e.toFailure())
            }
        }

    /**
     * Returns the cached pre-token when a valid one exists; otherwise it builds a fresh request,
     * fetches it, and persists the result.
     */
    suspend fun getPreToken(): Outcome<FetchPreTokenResponseModel> {
        val localModel = requestLocalPreToken()
        return localModel?.let {
            Outcome.Success(localModel)
        } ?: preTokenHelper.createFetchPreTokenModel().let { preTokenModel ->
            fetchAndPersistPreToken(preTokenModel)
        }
    }

    private suspend fun persistPreToken(model: FetchPreTokenResponseModel) =
        withContext(dispatcherProvider.default()) {
            // If serialization throws, the string is empty and nothing is written, so any
            // previously cached pre-token stays in storage.
            val strJson = try {
                gson.toJson(model)
            } catch (_: Throwable) {
                ""
            }
            if (strJson.isNotBlank()) {
                withContext(dispatcherProvider.main()) {
                    keyValueStorage.edit {
                        putString("syyhhi", strJson)
                    }
                }
            }
        }

    suspend fun persistToken(model: TokenModel) {
        withContext(dispatcherProvider.main()) {
            // Maps the bearer fields of the model onto the entity's access-token columns.
            val entity = TokenEntity(
                accessToken = model.bearerToken,
                refreshToken = model.refreshToken,
                accessTokenExpiresAt = model.bearerTokenExpiresAt,
                refreshTokenExpiresAt = model.refreshTokenExpiresAt
            )
            tokenLocalDataSource.insert(entity)
        }
    }

    /**
     * Yields null when nothing is cached, when the stored string is blank, when parsing throws, or
     * when the parsed pre-token has expired; each case makes getPreToken fetch a new one.
     */
    private suspend fun requestLocalPreToken() = withContext(dispatcherProvider.main()) {
        val strJson = keyValueStorage.getString("syyhhi", "")
        if (strJson.isNullOrBlank()) {
            return@withContext null
        }
        try {
            withContext(dispatcherProvider.default()) {
                gson.fromJson(
                    strJson,
                    FetchPreTokenResponseModel::class.java
                )
            }.run {
                // Expiry is judged with the current server time offset, so an offset from a fresh
                // fetch changes what counts as expired.
                val isExpired = this.isPreTokenExpired(
                    offset = offsetContainer.offset
                )
                if (isExpired) null else this
            }
        } catch (_: Throwable) {
            null
        }
    }
}
