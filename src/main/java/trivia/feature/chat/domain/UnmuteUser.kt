/*
 * Hands the username straight to ChatRepository.unmuteUser and returns whatever it returns.
 */
package trivia.feature.chat.domain

class UnmuteUser(private val repository: ChatRepository) {
    suspend operator fun invoke(username: String) = repository.unmuteUser(username)
}
