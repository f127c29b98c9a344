package trivia.feature.contest.data

import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import trivia.feature.contest.data.dto.DistributeAwardRequestModel
import trivia.feature.contest.domain.ContestRepository
import trivia.feature.contest.domain.model.ContestPlayerModel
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
    private val cacheStorage: KeyValueStorage,
    private val localStorage: KeyValueStorage,
    private val accessToken: String,
    private val clientSecret: String,
    private val cachePrefix: String,
) : ContestRepository {

    /**
     * An absent flag defaults to played, so the tutorial is offered only once the flag has been
     * stored as false. A read failure also leaves it counted as played.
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
        // The remote switch is checked only after the local flag says not played, so it can only
        // turn the tutorial off.
        if (!remoteStorage.getBoolean(REMOTE_KEY_TUTORIAL_CONTEST_ENABLED)) {
            return@withContext false
        }
        // Always true here, since a played value returned above.
        !played
    }

    override suspend fun requestAdlessInstantPlayJoinCount(): Int = withContext(dispatcherProvider.io()) {
        cacheStorage.getInt(CACHE_KEY_ADLESS_INSTANT_PLAY_COUNT, 0)
    }

    override suspend fun joinContest(authorization: String, contestId: String, tutorialContest: Boolean): Outcome<*> = if (tutorialContest) {
        joinTutorialContest()
    } else {
        joinLiveContest(authorization, contestId)
    }

    override suspend fun fetchContestPlayers(authorization: String, contestId: String): Outcome<List<ContestPlayerModel>> = withContext(dispatcherProvider.io()) {
        var attempt = 1
        var result = fetchContestPlayersSuspend(authorization, contestId)
        // At most one retry: the first call plus one more after a 2000 ms pause. A success, or an
        // error whose failure is TokenExpired, is returned at once.
        while (attempt < 2 && result !is Outcome.Success && !(result is Outcome.Error && result.b() is FailureType.TokenExpired)) {
            delay(2000L * attempt)
            result = fetchContestPlayersSuspend(authorization, contestId)
            attempt++
        }
        result
    }

    suspend override fun distributeAward(
        contestId: String,
        rank: Int,
        usedExtraHealth: Int,
        usedDoubleAnswer: Int,
        usedPass: Int,
    ): Boolean = withContext(dispatcherProvider.io()) {
        // Any failure from the API is returned as false and never thrown to the caller.
        try {
            api.distributeAward(contestId, DistributeAwardRequestModel(rank))
            true
        } catch (ex: Throwable) {
            false
        }
    }

    override suspend fun fetchPlayer(authorization: String, contestId: String, playerId: String): Outcome<ContestPlayerModel> = withContext(dispatcherProvider.io()) {
        var attempt = 1
        var result = fetchPlayerSuspend(authorization, playerId)
        // Same single retry as fetchContestPlayers, 2000 ms after the first call.
        while (attempt < 2 && result !is Outcome.Success && !(result is Outcome.Error && result.b() is FailureType.TokenExpired)) {
            delay(2000L * attempt)
            result = fetchPlayerSuspend(authorization, playerId)
            attempt++
        }
        result
    }

    override suspend fun updateTutorialContestPlayed(played: Boolean): Unit = withContext(dispatcherProvider.io()) {
        val editor = cacheStorage.edit()
        editor.putBoolean(CACHE_KEY_TUTORIAL_CONTEST_PLAYED, played)
        // commit writes synchronously, so the flag is stored before this returns.
        editor.commit()
    }

    override suspend fun onJoinAdlessInstantPlay(): Unit = withContext(dispatcherProvider.io()) {
        val storedCount = cacheStorage.getInt(CACHE_KEY_ADLESS_INSTANT_PLAY_COUNT, 0)
        val nextCount = storedCount + 1
        val cacheKey = CACHE_KEY_ADLESS_INSTANT_PLAY_COUNT
        val editor = cacheStorage.edit()
        editor.putInt(cacheKey, nextCount)
        // apply writes in the background, so the new count may not be on disk when this returns.
        editor.apply()
    }

    override suspend fun deleteOldContestLocalData(): Unit = withContext(dispatcherProvider.io()) {
        val oldFileNames = getOldContestPrefFileNamesInternal()
        // With no old files, nothing is deleted and localStorage is not touched.
        if (oldFileNames.isNotEmpty()) {
            deleteSharedPrefsNamed(context, oldFileNames)
            val editor = localStorage.edit()
            // The deleted file names are also removed as keys from localStorage.
            oldFileNames.forEach { value ->
                editor.remove(value)
            }
            editor.commit()
        }
    }

    companion object {
        /**
         * These keys name stored values, so renaming one loses what was saved under the old name.
         */
        const val CACHE_KEY_TUTORIAL_CONTEST_PLAYED = "tcplyd"
        const val CACHE_KEY_ADLESS_INSTANT_PLAY_COUNT = "laksdjflag"
        const val REMOTE_KEY_TUTORIAL_CONTEST_ENABLED = "tutorial_contest_enabled"
    }
}
