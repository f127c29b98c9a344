/*
 * Publishes an emoji update for the current user to the contest chat channel over the real-time
 * socket. invoke reads the profile's user name and runs validateInputs first. If validation fails,
 * it returns a validation error. Otherwise it builds a JSON payload with a fresh random id,
 * publishes it, and wraps the Boolean publish result in Success.
 */
package trivia.feature.contest.domain.realtime.player_avatar

import com.google.gson.Gson

import java.util.UUID

import kotlinx.coroutines.withContext

import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.profile.domain.local.RequestMyProfile
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.validation.InputValidator
import trivia.library.core.validation.InvalidOutcomes
import trivia.library.core.validation.ValidationOutcome
import trivia.library.core.validation.ValidationTag
import trivia.library.core.validation.ValidationType
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.dto.RoomChannel
import trivia.library.websocket_connection.dto.UpdateEmoji
import trivia.library.websocket_connection.model.SocketPublishPayload

class UpdateEmojiStatus(
    private val realTimePublisher: RealTimePublisher,
    private val gson: Gson,
    private val nonPersistentContestSession: NonPersistentContestSession,
    private val dispatcherProvider: DispatcherProvider,
    private val requestMyProfile: RequestMyProfile,
) : InputValidator {

    suspend operator fun invoke(emoji: Int, lastEmojiUpdateAt: Long): Outcome<Boolean> {
        // A missing profile or null user name becomes an empty string, so it still reaches the
        // user name check instead of failing here.
        val userName =  requestMyProfile.execute()?.userName.orEmpty()

        // Validation runs before any payload is built, so a rejected request publishes nothing.
        val invalidOutcomes = validateInputs(lastEmojiUpdateAt,userName)
        return if (invalidOutcomes.isNotEmpty()) Outcome.Error(
            FailureType.Validation(
                invalidOutcomes
            )
        ) else {

            // Payload building, including Gson serialization, runs on the IO dispatcher; the event
            // name comes from RoomChannel.UpdateEmoji.
            val payload = withContext(dispatcherProvider.io()) {
                SocketPublishPayload(
                    eventName = RoomChannel.UpdateEmoji.name,
                    data = gson.toJson(
                        UpdateEmoji(
                            id= UUID.randomUUID().toString(),
                            emoji = emoji,
                            username = userName
                        )
                    )
                )
            }

            // The single payload goes to the session's chat channel, with the last two arguments
            // fixed at null and 0L; any returned Boolean, even false, is wrapped in Success.
            val result = realTimePublisher.publish(
                nonPersistentContestSession.chatChannel,
                listOf(payload),
                null,
                0L
            )

            Outcome.Success(result)
        }
    }

    /**
     * Gathers the failure types from both checks into one list; if any failed, it returns one
     * InvalidOutcomes, otherwise an empty list.
     */
    private suspend fun validateInputs(
        lastEmojiUpdatedAt: Long,
        userName: String
    ): List<InvalidOutcomes> {
        return withContext(dispatcherProvider.io()) {
            val eventEmojiRateInvalidOutcome = mutableListOf<InvalidOutcomes>()
            val message = mutableListOf<ValidationType>()

            // userName Validation
            val userNameValidationOutcome = validateString(
                tag = ValidationTag.Username,
                value = userName
            )
            if (userNameValidationOutcome is ValidationOutcome.Invalid)
                message += userNameValidationOutcome.type


            // EventEmojiRate Validation
            val targetTime= System.currentTimeMillis()
            // targetTime is milliseconds from System.currentTimeMillis, and validateRange compares
            // it with lastEmojiUpdatedAt using the 3000L length.
            val eventEmojiRateValidationOutcome = validateRange(
                tag = ValidationTag.EmojiUpdate,
                value0 = targetTime,
                value1 = lastEmojiUpdatedAt,
                length = 3000L
            )

            if (eventEmojiRateValidationOutcome is ValidationOutcome.Invalid)
                message += eventEmojiRateValidationOutcome.type


                // Runs whatever the preceding if decided, so a user name failure alone also yields
                // an outcome, reported under the EmojiUpdate tag.
                if (message.isNotEmpty()) {
                    eventEmojiRateInvalidOutcome += InvalidOutcomes(
                        tag = ValidationTag.EmojiUpdate,
                        errorTypes = message
                    )
                }

            return@withContext eventEmojiRateInvalidOutcome
        }
    }

}
