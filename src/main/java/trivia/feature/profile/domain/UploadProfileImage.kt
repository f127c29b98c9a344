package trivia.feature.profile.domain

import java.io.File
import trivia.library.core.app_session.AvatarHelper
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

/**
 * Asks the server for an upload address, puts the image there, and marks the avatar as changed
 * so that its URL is fetched anew.
 */
class UploadProfileImage(
    private val userAuthManager: UserAuthManager,
    private val profileRepository: ProfileRepository,
    private val avatarHelper: AvatarHelper
) {
    suspend fun execute(image: File): Outcome<String> {
        val token = userAuthManager.getToken()
        if (token.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        val request = profileRepository.requestUploadImage(token)
        if (request !is Outcome.Success) return Outcome.Error((request as Outcome.Error).failure)
        return when (val upload = profileRepository.uploadImage(request.data.uploadURL, image)) {
            is Outcome.Success -> {
                avatarHelper.setLastSyncTime(System.currentTimeMillis())
                Outcome.Success(request.data.avatarHttpPath)
            }
            is Outcome.Error -> Outcome.Error(upload.failure)
        }
    }
}
