package trivia.feature.profile.domain

import trivia.library.core.app_session.AvatarHelper
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.validation.InvalidOutcomes
import trivia.library.core.validation.ValidationTag
import trivia.library.core.validation.ValidationType
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

/**
 * Has the server pick a new random avatar. The caller passes how many it asked for and when it
 * last did; a new one within a second of the last is refused (the avatar's action is blocked for
 * now), so a double tap sends one request.
 */
class RandomizeAvatar(
    private val userAuthManager: UserAuthManager,
    private val profileRepository: ProfileRepository,
    private val avatarHelper: AvatarHelper
) {
    suspend fun execute(avatarCount: Int, lastAvatarTime: Long): Outcome<Int> {
        if (avatarCount > 0 && System.currentTimeMillis() - lastAvatarTime < MIN_INTERVAL_MS) {
            return Outcome.Error(FailureType.Validation(listOf(InvalidOutcomes(ValidationTag.Avatar, listOf(ValidationType.ActionBlocked)))))
        }
        val token = userAuthManager.getToken()
        if (token.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        return when (val outcome = profileRepository.requestRandomAvatar(token)) {
            is Outcome.Success -> {
                avatarHelper.setLastSyncTime(System.currentTimeMillis())
                Outcome.Success(avatarCount + 1)
            }
            is Outcome.Error -> Outcome.Error(outcome.failure)
        }
    }

    private companion object {
        const val MIN_INTERVAL_MS = 1000L
    }
}
