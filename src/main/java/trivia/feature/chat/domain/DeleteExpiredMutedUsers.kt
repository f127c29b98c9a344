/*
 * Removes the muted users whose mute has expired, through the chat repository.
 */
package trivia.feature.chat.domain

class DeleteExpiredMutedUsers(private val repository: ChatRepository) {
    suspend operator fun invoke() = repository.deleteExpiredMutedUsers()
}
