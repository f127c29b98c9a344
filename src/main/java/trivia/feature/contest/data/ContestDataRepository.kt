/*
 * Implements the contest repository over the contest API and three key-value stores, turning each
 * remote call into an Outcome that holds either the data or the failure from toFailure. Most API
 * calls go through a private suspend helper that wraps one call. A public override then runs that
 * helper on the IO dispatcher and repeats it after a growing delay, unless it succeeded or the
 * token expired. The tutorial contest comes from remote storage or bundled Base64 data without
 * touching the API. Its played flag and an instant-play counter live in cacheStorage, while
 * localStorage maps preference file names to timestamps so old files can be removed two at a time.
 */
package trivia.feature.contest.data

import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import trivia.feature.contest.data.dto.DistributeAwardRequestModel
import trivia.feature.contest.domain.ContestRepository
import trivia.feature.contest.domain.model.ContestPlayerModel
import trivia.feature.contest.domain.model.ContestPresenceModel
import trivia.feature.contest.domain.model.ContestQuestionItem
import trivia.feature.contest.domain.model.ContestResponseModel
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.encryption.Base64Helper
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.localization.LocaleManager
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describe
import trivia.library.rest_api.toFailure
import trivia.plugin.sharedpref_storage.deleteSharedPrefsNamed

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
) : ContestRepository {

    private suspend fun fetchContestPlayersSuspend(
        authorization: String,
        contestId: String,
    ): Outcome<List<ContestPlayerModel>> {
        // Wraps a single API call with no retry; any throwable, including network and HTTP errors,
        // becomes Outcome.Error so callers can inspect the failure type.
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
            Outcome.Error(throwable.toFailure())
        }

        return fetchInternal(authorization, contestId)
    }

    private suspend fun fetchPlayerSuspend(
        authorization: String,
        contestId: String,
        playerId: String,
    ): Outcome<ContestPlayerModel> {
        // playerId is captured from the enclosing function rather than passed in, so the inner
        // call always uses the outer argument.
        suspend fun fetchInternal(
            authorization: String,
            contestId: String,
        ): Outcome<ContestPlayerModel> = try {
            Outcome.Success(
                api.player(
                    authorization = authorization,
                    contestId = contestId,
                    id = playerId,
                )
            )
        } catch (throwable: Throwable) {
            Outcome.Error(throwable.toFailure())
        }

        return fetchInternal(authorization, contestId)
    }

    private suspend fun fetchPreSetSuspend(
        authorization: String,
        contestId: String
    ): Outcome<List<ContestQuestionItem>> {
        suspend fun fetchPreSetInternal(
            authorization: String,
            contestId: String,
        ): Outcome<List<ContestQuestionItem>> = try {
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
     * Picks at most two preference names from localStorage whose stored timestamp is over two
     * hours old, oldest first, for deleteOldContestLocalData to remove.
     */
    private suspend fun getOldContestPrefFileNamesInternal(): List<String> = withContext(dispatcherProvider.io()) {
        val allPrefs = localStorage.getAll()
        if (allPrefs.isNullOrEmpty()) return@withContext emptyList()

        try {
            // The cast is unchecked because of erasure, so a non-Long value only fails when the
            // comparator reads it; that throw lands in the catch below.
            var allNamedPrefs: Map<String, Long> = (allPrefs as? Map<String, Long>) ?: emptyMap()

            // Sorted by stored timestamp, oldest first
            allNamedPrefs = allNamedPrefs.toSortedMap { first, second ->
                allNamedPrefs[first]!!.compareTo(allNamedPrefs[second]!!).takeIf { it != 0 } ?: first.compareTo(second)
            }

            // With two or fewer entries nothing is removed, so at least three must exist before
            // any file is deleted.
            if (allNamedPrefs.size <= 2) return@withContext emptyList()

            // Only entries stored more than two hours ago
            allNamedPrefs.filter {
                // Example: with time 10_000_000 and timestamps 1_000_000, 2_000_000 and 3_000_000,
                // the first two pass (8_200_000 and 9_200_000 are less than 10_000_000), while
                // 10_200_000 fails, so two names are returned.
                it.value + 7_200_000 < offsetContainer.currentTimeMillis()
            }.keys.toList().take(2)
        } catch (throwable: Throwable) {
            logger.logEvent(
                "local_storage",
                mapOf(
                    "exception" to throwable.describe(),
                    "caller" to "getOldContestPrefNames",
                ),
                OkLogLevel.ERROR,
            )

            // On any failure every key in localStorage is returned, so the caller deletes all
            // listed files rather than none.
            allPrefs.keys.toList()
        }
    }

    private suspend fun getPresentUsersSuspend(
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

    private suspend fun multiplyRewardSuspend(
        authorization: String,
        contestId: String
    ): Outcome<Unit> {
        suspend fun fetchInternal(
            authorization: String,
            contestId: String,
        ): Outcome<Unit> = try {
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



    /**
     * Runs a single attempt with no retry, unlike the fetch methods below.
     */
    suspend fun joinLiveContest(
        authorization: String,
        contestId: String
    ): Outcome<ContestResponseModel> = withContext(dispatcherProvider.io()) {
        try {
            Outcome.Success(
                data = api.joinLiveContest(
                    authorization = authorization,
                    contestId = contestId
                )
            )
        } catch (throwable: Throwable) {
            Outcome.Error(
                failure = throwable.toFailure()
            )
        }
    }

    /**
     * Runs on the default dispatcher because it decodes and parses JSON instead of doing network
     * I/O.
     */
    suspend fun joinTutorialContest(): Outcome<ContestResponseModel> =
        withContext(dispatcherProvider.default()) {
            val start = System.currentTimeMillis()
            
            val languageCode = localeManager.defaultLocale.language
            // The key depends only on the default locale's language. Turkish and Spanish have
            // their own keys, and every other language uses the English one.
            val cacheKey = when {
                languageCode.equals("tr", ignoreCase = true) -> "tutorial_contest_data"
                languageCode.equals("es", ignoreCase = true) -> "tutorial_contest_data_es"
                else -> "tutorial_contest_data_en"
            }
            
            val cachedData = remoteStorage.getModelFromClass(cacheKey, ContestResponseModel::class.java)
            // A cached model from remote storage is returned at once and skips the
            // minimum-duration wait below.
            if (cachedData != null) {
                return@withContext Outcome.Success(cachedData)
            }

            // Fall back to the bundled, Base64-encoded tutorial data
            val decoded = when {
                languageCode.equals("tr", ignoreCase = true) -> base64Helper.decode(tutorialContestDataTr)
                languageCode.equals("es", ignoreCase = true) -> base64Helper.decode(tutorialContestDataEs)
                else -> base64Helper.decode(tutorialContestDataEn)
            }
            
            // A parse failure becomes null and is reported as FailureType.Unknown at the end
            // rather than thrown.
            val contest = try {
                gson.fromJson(decoded, ContestResponseModel::class.java)
            } catch (e: Exception) {
                null
            }
            
            // Keep the tutorial loading for at least 600 ms
            val duration = System.currentTimeMillis() - start
            // Example: if decoding and parsing took 150 ms, the coroutine delays 450 ms more; if
            // they took 700 ms, there is no delay.
            if (duration < 600) {
                delay(600 - duration)
            }
            
            if (contest != null) Outcome.Success(contest) else Outcome.Error(FailureType.Unknown(Throwable()))
        }

    override suspend fun fetchPreSet(
        authorization: String,
        contestId: String
    ): Outcome<List<ContestQuestionItem>> =
        withContext(dispatcherProvider.io()) {
            var result: Outcome<List<ContestQuestionItem>> = fetchPreSetSuspend(authorization, contestId)
            // The range 1 until 2 gives one retry after 2_000 ms, so there are at most two
            // requests. A TokenExpired error stops retries because repeating the call with the
            // same token cannot help.
            for (attempt in 1 until 2) {
                if (result is Outcome.Success || (result is Outcome.Error && result.error is FailureType.TokenExpired)) break
                delay(attempt * 2_000L)
                result = fetchPreSetSuspend(authorization, contestId)
            }
            result
        }

    override suspend fun multiplyReward(
        authorization: String,
        contestId: String
    ): Outcome<Unit> =
        withContext(dispatcherProvider.io()) {
            var result: Outcome<Unit> = multiplyRewardSuspend(authorization, contestId)
            // The range 1 until 3 allows two retries, waiting 2_000 ms and then 4_000 ms, so there
            // are at most three requests.
            for (attempt in 1 until 3) {
                if (result is Outcome.Success || (result is Outcome.Error && result.error is FailureType.TokenExpired)) break
                delay(attempt * 2_000L)
                result = multiplyRewardSuspend(authorization, contestId)
            }
            result
        }

    override suspend fun getPresentUsers(
        authorization: String,
        contestId: String
    ): Outcome<ContestPresenceModel> =
        withContext(dispatcherProvider.io()) {
            var result: Outcome<ContestPresenceModel> = getPresentUsersSuspend(authorization, contestId)
            // Same policy as fetchPreSet: at most two requests, with one 2_000 ms wait between
            // them.
            for (attempt in 1 until 2) {
                if (result is Outcome.Success || (result is Outcome.Error && result.error is FailureType.TokenExpired)) break
                delay(attempt * 2_000L)
                result = getPresentUsersSuspend(authorization, contestId)
            }
            result
        }



    /**
     * Returns true only when the stored played flag is explicitly false and the remote flag is
     * enabled. A missing flag defaults to true, so a fresh install stays blocked until
     * updateTutorialContestPlayed(false) is called.
     */
    override suspend fun canPlayTutorialContest(): Boolean = withContext(dispatcherProvider.io()) {
        var played = true
        try {
            played = cacheStorage.getBoolean(CACHE_KEY_TUTORIAL_CONTEST_PLAYED, true)
        } catch (e: Throwable) {
            // an unreadable flag counts as already played
        }
        if (played) {
            return@withContext false
        }
        // The remote flag is read only after the local check passes.
        if (!remoteStorage.getBoolean(REMOTE_KEY_TUTORIAL_CONTEST_ENABLED)) {
            return@withContext false
        }
        !played
    }

    override suspend fun requestAdlessInstantPlayJoinCount(): Int = withContext(dispatcherProvider.io()) {
        cacheStorage.getInt(CACHE_KEY_ADLESS_INSTANT_PLAY_COUNT, 0)
    }

    /**
     * The tutorial path ignores authorization and contestId and never calls the API.
     */
    override suspend fun joinContest(authorization: String, contestId: String, tutorialContest: Boolean): Outcome<ContestResponseModel> = if (tutorialContest) {
        joinTutorialContest()
    } else {
        joinLiveContest(authorization, contestId)
    }

    /**
     * The loop allows one retry after 2_000 ms, giving at most two requests; it ends early on
     * success or TokenExpired, matching the range-based loops above.
     */
    override suspend fun fetchContestPlayers(authorization: String, contestId: String): Outcome<List<ContestPlayerModel>> = withContext(dispatcherProvider.io()) {
        var attempt = 1
        var result = fetchContestPlayersSuspend(authorization, contestId)
        while (attempt < 2 && result !is Outcome.Success && !(result is Outcome.Error && result.error is FailureType.TokenExpired)) {
            delay(2000L * attempt)
            result = fetchContestPlayersSuspend(authorization, contestId)
            attempt++
        }
        result
    }

    suspend override fun distributeAward(
        authorization: String,
        contestId: String,
        rank: Int,
        usedExtraHealth: Int,
        usedDoubleAnswer: Int,
        usedPass: Int,
    ): Boolean = withContext(dispatcherProvider.io()) {
        // The request body is built from rank. The result reports only whether the call returned
        // without throwing; the failure details are dropped.
        try {
            api.distributeAward(authorization, contestId, DistributeAwardRequestModel(rank))
            true
        } catch (ex: Throwable) {
            false
        }
    }

    /**
     * Retries like fetchContestPlayers: at most two requests, one 2_000 ms wait, and no retry
     * after TokenExpired.
     */
    override suspend fun fetchPlayer(authorization: String, contestId: String, playerId: String): Outcome<ContestPlayerModel> = withContext(dispatcherProvider.io()) {
        var attempt = 1
        var result = fetchPlayerSuspend(authorization, contestId, playerId)
        while (attempt < 2 && result !is Outcome.Success && !(result is Outcome.Error && result.error is FailureType.TokenExpired)) {
            delay(2000L * attempt)
            result = fetchPlayerSuspend(authorization, contestId, playerId)
            attempt++
        }
        result
    }

    override suspend fun updateTutorialContestPlayed(played: Boolean): Unit = withContext(dispatcherProvider.io()) {
        val editor = cacheStorage.edit()
        editor.putBoolean(CACHE_KEY_TUTORIAL_CONTEST_PLAYED, played)
        // commit is used here, so the write is finished through the storage's synchronous path
        // before the coroutine resumes.
        editor.commit()
    }

    override suspend fun onJoinAdlessInstantPlay(): Unit = withContext(dispatcherProvider.io()) {
        // The count is read, incremented and written back without a lock, so two overlapping calls
        // can both store the same next value. Example: a stored 3 becomes 4.
        val storedCount = cacheStorage.getInt(CACHE_KEY_ADLESS_INSTANT_PLAY_COUNT, 0)
        val nextCount = storedCount + 1
        val cacheKey = CACHE_KEY_ADLESS_INSTANT_PLAY_COUNT
        val editor = cacheStorage.edit()
        editor.putInt(cacheKey, nextCount)
        // apply is used here, unlike the commit calls elsewhere in this class.
        editor.apply()
    }

    override suspend fun deleteOldContestLocalData(): Unit = withContext(dispatcherProvider.io()) {
        val oldFileNames = getOldContestPrefFileNamesInternal()
        if (oldFileNames.isNotEmpty()) {
            // The preference files are deleted first, then their names are removed from
            // localStorage, so the index does not keep pointing at removed files once this
            // completes.
            deleteSharedPrefsNamed(context, oldFileNames)
            val editor = localStorage.edit()
            oldFileNames.forEach { value ->
                editor.remove(value)
            }
            editor.commit()
        }
    }

    /**
     * Key names are stored as-is and must not change, or values already saved under them would no
     * longer be read.
     */
    companion object {
        /**
         * Read by canPlayTutorialContest and written by updateTutorialContestPlayed in
         * cacheStorage.
         */
        const val CACHE_KEY_TUTORIAL_CONTEST_PLAYED = "tcplyd"
        /**
         * Counter key in cacheStorage, read by requestAdlessInstantPlayJoinCount and incremented
         * by onJoinAdlessInstantPlay.
         */
        const val CACHE_KEY_ADLESS_INSTANT_PLAY_COUNT = "laksdjflag"
        /**
         * Boolean flag in remote storage that gates canPlayTutorialContest.
         */
        const val REMOTE_KEY_TUTORIAL_CONTEST_ENABLED = "tutorial_contest_enabled"
    }
}
