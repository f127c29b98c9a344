/*
 * Delegates profile fetching to the repository's getMyProfile, and logs a debug init event with
 * the class name each time an instance is built.
 */
package trivia.feature.profile.domain.local

import trivia.feature.profile.domain.ProfileRepository
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class RequestMyProfile(
    private val profileRepository: ProfileRepository,
    private val logger: OKLogger,
) {
    init {
        logger.logEventMessage(
            event = "init",
            parameters = RequestMyProfile::class.java.simpleName,
            logLevel = OkLogLevel.DEBUG
        )
    }

    /**
     * Adds no logic of its own, so the return type and failures come straight from getMyProfile.
     */
    suspend fun execute() = profileRepository.getMyProfile()
}
