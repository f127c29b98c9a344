package trivia.feature.contest.data

import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.ContestRepository
import trivia.feature.contest.domain.model.ContestPresenceModel
import trivia.feature.contest.domain.model.ContestQuestionItem
import trivia.feature.contest.domain.model.ContestResponseModel
import trivia.library.core.encryption.Base64Helper
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.localization.LocaleManager
import trivia.library.rest_api.toFailure

class ContestDataRepository constructor(
    private val api: ContestApi,
    private val remoteStorage: RemoteKeyValueStorage,
    private val base64Helper: Base64Helper,
    private val gson: Gson,
    private val dispatcherProvider: DispatcherProvider,
    private val localeManager: LocaleManager,
    private val cacheStorage: KeyValueStorage,
    private val cachePrefix: String,
) : ContestRepository {

    suspend fun joinLiveContest(
        contestId: String,
        roomId: String
    ): Outcome<ContestResponseModel> = withContext(dispatcherProvider.io()) {
        try {
            Outcome.Success(
                data = api.joinLiveContest(
                    contestId = contestId,
                    roomId = roomId
                )
            )
        } catch (throwable: Throwable) {
            Outcome.Error(
                error = throwable.toFailure()
            )
        }
    }

    suspend fun joinTutorialContest(): Outcome<ContestResponseModel> =
        withContext(dispatcherProvider.default()) {
            val start = System.currentTimeMillis()
            
            val languageCode = localeManager.getDefaultLocale().language
            // Any language other than "tr" or "es" uses the English key. The same mapping picks
            // the bundled data below, so both sources stay in one language.
            val cacheKey = when {
                languageCode.equals("tr", ignoreCase = true) -> "tutorial_contest_data"
                languageCode.equals("es", ignoreCase = true) -> "tutorial_contest_data_es"
                else -> "tutorial_contest_data_en"
            }
            
            val cachedData = remoteStorage.getModelFromClass(cacheKey, ContestResponseModel::class.java)
            if (cachedData != null) {
                // Remote data takes precedence and returns at once, skipping the bundled copy and
                // the 600 ms minimum.
                return@withContext Outcome.Success(cachedData)
            }

            // Fall back to the bundled, Base64-encoded tutorial data
            val decoded = when {
                languageCode.equals("tr", ignoreCase = true) -> base64Helper.decode(tutorialContestDataTr)
                languageCode.equals("es", ignoreCase = true) -> base64Helper.decode(tutorialContestDataEs)
                else -> base64Helper.decode(tutorialContestDataEn)
            }
            
            // A parse failure becomes null and is reported as FailureType.Unknown rather than
            // thrown.
            val contest = try {
                gson.fromJson(decoded, ContestResponseModel::class.java)
            } catch (e: Exception) {
                null
            }
            
            // Keep the tutorial loading for at least 600 ms
            val duration = System.currentTimeMillis() - start
            // Pads the total time to 600 ms. For example, if decoding took 150 ms, it delays 450
            // ms. This also runs when parsing failed, so errors are held just as long.
            if (duration < 600) {
                delay(600 - duration)
            }
            
            if (contest != null) Outcome.Success(contest) else Outcome.Error(FailureType.Unknown(Throwable()))
        }

    override suspend fun fetchPreSet(
        contestId: String,
        contestRoomId: String
    ): Outcome<List<ContestQuestionItem>> =
        withContext(dispatcherProvider.io()) {
            var result: Outcome<List<ContestQuestionItem>> = fetchPreSetSuspend(contestId, contestRoomId)
            // Only one retry here, since `1 until 2` runs once: a failed call waits 2 s and is
            // tried once more. An error of type TokenExpired is returned at once, because
            // repeating it cannot help.
            for (attempt in 1 until 2) {
                if (result is Outcome.Success || (result is Outcome.Error && result.error is FailureType.TokenExpired)) break
                delay(attempt * 2_000L)
                result = fetchPreSetSuspend(contestId, contestRoomId)
            }
            result
        }

    override suspend fun multiplyReward(
        contestId: String,
        roomId: String
    ): Outcome<Unit> =
        withContext(dispatcherProvider.io()) {
            var result: Outcome<Unit> = multiplyRewardSuspend(contestId, roomId)
            // Up to two retries, waiting 2 s and then 4 s (attempt × 2000 ms), so at most three
            // calls are made. The loop stops early on success or TokenExpired.
            for (attempt in 1 until 3) {
                if (result is Outcome.Success || (result is Outcome.Error && result.error is FailureType.TokenExpired)) break
                delay(attempt * 2_000L)
                result = multiplyRewardSuspend(contestId, roomId)
            }
            result
        }

    override suspend fun getPresentUsers(
        contestId: String,
        roomId: String
    ): Outcome<ContestPresenceModel> =
        withContext(dispatcherProvider.io()) {
            var result: Outcome<ContestPresenceModel> = getPresentUsersSuspend(contestId, roomId)
            // Same single retry as fetchPreSet: after a 2 s wait, once, and never for
            // TokenExpired.
            for (attempt in 1 until 2) {
                if (result is Outcome.Success || (result is Outcome.Error && result.error is FailureType.TokenExpired)) break
                delay(attempt * 2_000L)
                result = getPresentUsersSuspend(contestId, roomId)
            }
            result
        }
}
