/*
 * Returns the names muted at present, as the chat repository reports them.
 */
package trivia.feature.chat.domain

class GetMutedUsers(private val repository: ChatRepository) {
    suspend operator fun invoke(): List<String> = repository.getMutedUsers()
}
