package trivia.feature.chat.domain

import trivia.feature.chat.domain.model.ExpireDateModel

/** The chat users this device has muted. */
interface ChatRepository {
    suspend fun muteUser(username: String, expireDate: ExpireDateModel)
    suspend fun unmuteUser(username: String)
    /** The names muted now (not expired). */
    suspend fun getMutedUsers(): List<String>
    suspend fun deleteExpiredMutedUsers()
}
