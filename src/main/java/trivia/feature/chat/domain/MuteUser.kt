/*
 * Mutes a user until the given expire date, through the chat repository.
 */
package trivia.feature.chat.domain

import trivia.feature.chat.domain.model.ExpireDateModel

class MuteUser(private val repository: ChatRepository) {
    suspend operator fun invoke(username: String, expireDate: ExpireDateModel) = repository.muteUser(username, expireDate)
}
