/*
 * Wraps MutedUserEntityDao so that each operation runs on the IO dispatcher. getMutedUsers and
 * deleteExpiredMutedUsers hand the DAO System.currentTimeMillis() as the moment by which expiry is
 * judged.
 */
package trivia.feature.chat.data

import kotlinx.coroutines.withContext
import trivia.feature.chat.domain.ChatRepository
import trivia.feature.chat.domain.model.ExpireDateModel
import trivia.library.core.providers.DispatcherProvider
import trivia.library.database.dao.MutedUserEntityDao
import trivia.library.database.entity.MutedUserEntity

/** Muted users in the app's database; an expire date of 0 never expires. */
class ChatDataRepository(
    private val mutedUserEntityDao: MutedUserEntityDao,
    private val dispatcherProvider: DispatcherProvider,
) : ChatRepository {
    /**
     * Stores the name with its expireEpoch; the function returns whatever insert returns.
     */
    override suspend fun muteUser(username: String, expireDate: ExpireDateModel) = withContext(dispatcherProvider.io()) {
        mutedUserEntityDao.insert(MutedUserEntity(username, expireDate.expireEpoch))
    }

    override suspend fun unmuteUser(username: String) {
        withContext(dispatcherProvider.io()) { mutedUserEntityDao.deleteByUsername(username) }
    }

    override suspend fun getMutedUsers(): List<String> = withContext(dispatcherProvider.io()) {
        // Only the usernames are returned, in the order the DAO gives them.
        mutedUserEntityDao.getActive(System.currentTimeMillis()).map { it.username }
    }

    override suspend fun deleteExpiredMutedUsers() {
        withContext(dispatcherProvider.io()) { mutedUserEntityDao.deleteExpired(System.currentTimeMillis()) }
    }
}
