/*
 * Decides whether the current user may still start an instant-play contest without an ad. It
 * compares the repository's join count against a limit read from remote key-value storage.
 */
package trivia.feature.contest.domain

import trivia.library.core.app_session.SessionConfigs
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class IsAdlessInstantPlayAvailable(
    private val contestRepository: ContestRepository,
    private val sessionConfigs: SessionConfigs,
    private val remoteStorage: RemoteKeyValueStorage,
    private val logger: OKLogger
) {
    suspend fun isAvailable(): Boolean {
        val userId = sessionConfigs.userId ?: return false
        // A missing or non-positive user ID gives false before storage or the repository is read.
        if (userId <= 0L) return false

        val maxFreeContest = remoteStorage.getLong("free_instant_play_count")
        val count = contestRepository.requestAdlessInstantPlayJoinCount()
        // The comparison is strict. With a limit of 3, counts 0 to 2 give true and a count of 3
        // gives false.
        val result = count < maxFreeContest
        if (result) {
            logger.logEventMessage("contest", "IsAdlessInstantPlayAvailable YES, joined:$count, maxCount:$maxFreeContest", OkLogLevel.INFO)
        }
        return result
    }
}
