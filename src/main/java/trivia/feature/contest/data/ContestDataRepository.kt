package trivia.feature.contest.data

import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.ContestRepository
import trivia.feature.contest.domain.model.ContestPlayerModel
import trivia.feature.contest.domain.model.ContestPresenceModel
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.encryption.Base64Helper
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.localization.LocaleManager
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describe
import trivia.library.rest_api.toFailure

internal class ContestDataRepository(
    private val api: ContestApi,
    private val remoteStorage: RemoteKeyValueStorage,
    private val base64Helper: Base64Helper,
    private val gson: Gson,
    private val logger: OKLogger,
    private val offsetContainer: OffsetContainer,
    private val dispatcherProvider: DispatcherProvider,
    private val environmentProvider: EnvironmentProvider,
    private val localeManager: LocaleManager,
    private val context: Context,
    private val localStorage: KeyValueStorage,
    private val cacheStorage: KeyValueStorage,
    private val accessToken: String,
    private val languageCode: String,
    private val countryCode: String,
) : ContestRepository {

    override suspend fun fetchContestPlayers(
        authorization: String,
        contestId: String,
    ): Outcome<List<ContestPlayerModel>> {
        suspend fun fetchInternal(
            authorization: String,
            contestId: String,
        ): Outcome<List<ContestPlayerModel>> = try {
            Outcome.Success(
                api.contestPlayers(
                    authorization = authorization,
                    id = contestId,
                )
            )
        } catch (throwable: Throwable) {
            // Any throwable from the request becomes an Error outcome, so callers handle failures
            // through the Outcome and not through exceptions. The same rule applies to the other
            // fetch methods.
            Outcome.Error(throwable.toFailure())
        }

        return fetchInternal(authorization, contestId)
    }

    override suspend fun fetchPlayer(
        authorization: String,
        contestId: String,
    ): Outcome<ContestPlayerModel> {
        suspend fun fetchInternal(
            authorization: String,
            contestId: String,
        ): Outcome<ContestPlayerModel> = try {
            Outcome.Success(
                api.player(
                    authorization = authorization,
                    id = contestId,
                )
            )
        } catch (throwable: Throwable) {
            Outcome.Error(throwable.toFailure())
        }

        return fetchInternal(authorization, contestId)
    }

    override suspend fun fetchPreSet(
        authorization: String,
        contestId: String
    ): Outcome<List<ContestPreSetServerModel>> {
        suspend fun fetchPreSetInternal(
            authorization: String,
            contestId: String,
        ): Outcome<List<ContestPreSetServerModel>> = try {
            Outcome.Success(
                api.preSet(
                    authorization = authorization,
                    id = contestId,
                )
            )
        } catch (throwable: Throwable) {
            Outcome.Error(throwable.toFailure())
        }

        return fetchPreSetInternal(authorization, contestId)
    }

    /**
     * Returns at most two stored keys, oldest first, that are old enough to discard. Runs on the
     * IO dispatcher because it reads all local entries.
     */
    private suspend fun getOldContestPrefFileNames(): List<String> = withContext(dispatcherProvider.io()) {
        val allPrefs = localStorage.getAll()
        // A null or empty store yields no names, and the sort never runs.
        if (allPrefs.isNullOrEmpty()) return@withContext emptyList()

        try {
            // The values are read as timestamps in milliseconds, which the sort and the age check
            // rely on.
            var allNamedPrefs: Map<String, Long> = (allPrefs as? Map<String, Long>) ?: emptyMap()

            // Sorted by stored timestamp, oldest first
            allNamedPrefs = allNamedPrefs.toSortedMap { first, second ->
                allNamedPrefs[first]!!.compareTo(allNamedPrefs[second]!!)
            }

            // Nothing is returned while two or fewer entries exist, so small stores are never
            // pruned.
            if (allNamedPrefs.size <= 2) return@withContext emptyList()

            // Only entries stored more than two hours ago
            allNamedPrefs.filter {
                // 7_200_000 ms is two hours. An entry stored at 1_000_000 qualifies only once the
                // offset-adjusted clock passes 8_200_000.
                it.value + 7_200_000 < offsetContainer.currentTimeMillis()
            }.keys.toList().take(2)
        } catch (throwable: Throwable) {
            logger.logEvent(
                eventName = "local_storage",
                data = mapOf(
                    "exception" to throwable.describe(),
                    "caller" to "getOldContestPrefNames",
                ),
                logLevel = OkLogLevel.ERROR,
            )

            // If reading, sorting or filtering throws, the failure is logged and every stored key
            // is returned instead of an empty list.
            allPrefs.keys.toList()
        }
    }

    override suspend fun getPresentUsers(
        authorization: String,
        contestId: String,
    ): Outcome<ContestPresenceModel> {
        suspend fun getPresentUsersInternal(
            authorization: String,
            contestId: String,
        ): Outcome<ContestPresenceModel> = try {
            Outcome.Success(
                api.presentUsers(
                    authorization = authorization,
                    id = contestId,
                )
            )
        } catch (throwable: Throwable) {
            Outcome.Error(throwable.toFailure())
        }

        return getPresentUsersInternal(authorization, contestId)
    }

    override suspend fun multiplyReward(
        authorization: String,
        contestId: String
    ): Outcome<Unit> {
        suspend fun fetchInternal(
            authorization: String,
            contestId: String,
        ): Outcome<Unit> = try {
            // Only the absence of an exception matters here; Success carries Unit, not any value
            // the call returns.
            api.multiplyReward(
                authorization = authorization,
                contestId = contestId
            )
            Outcome.Success(Unit)
        } catch (throwable: Throwable) {
            Outcome.Error(throwable.toFailure())
        }

        return fetchInternal(authorization, contestId)
    }
}
