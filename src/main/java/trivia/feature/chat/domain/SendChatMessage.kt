/*
 * Runs on the IO dispatcher. It checks the message, then looks up the signed-in profile, then
 * publishes a SendMessageRoom as JSON under the SendMessage event name. Because validation comes
 * before the profile lookup, a refused message costs no profile read.
 */
package trivia.feature.chat.domain

import com.google.gson.Gson
import kotlinx.coroutines.withContext
import trivia.feature.profile.domain.local.RequestMyProfile
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.validation.InvalidOutcomes
import trivia.library.core.validation.ValidationTag
import trivia.library.core.validation.ValidationType
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.dto.MessageChannelEvent
import trivia.library.websocket_connection.dto.SendMessageRoom
import trivia.library.websocket_connection.model.SocketPublishPayload

/**
 * Sends one chat message on the contest's chat channel (read from [invokeOnMessageAdded] at send time) as the
 * signed-in user. A blank message, or one sent within [THROTTLE_MS] of the last sent one, is refused as an
 * invalid chat message.
 */
class SendChatMessage(
    private val publisher: RealTimePublisher,
    private val gson: Gson,
    private val invokeOnMessageAdded: () -> String,
    private val dispatcherProvider: DispatcherProvider,
    private val sessionConfigs: SessionConfigs,
    private val requestMyProfile: RequestMyProfile,
) {
    suspend operator fun invoke(message: String, lastSentTime: Long): Outcome<Boolean> = withContext(dispatcherProvider.io()) {
        val now = System.currentTimeMillis()
        // Blank is checked first, so a blank message that is also sent too soon reports only
        // BlankString.
        val invalid = when {
            message.isBlank() -> ValidationType.BlankString
            // With lastSentTime 10_000 and now 11_500, the gap is 1_500, which is under 2_000, so
            // the message is refused; at 12_000 it passes. This class doesn't record the send
            // time; the caller passes it.
            now - lastSentTime < THROTTLE_MS -> ValidationType.ThrottleDuration(lastSentTime, THROTTLE_MS)
            else -> null
        }
        if (invalid != null) return@withContext Outcome.Error(FailureType.Validation(listOf(InvalidOutcomes(ValidationTag.ChatMessage, listOf(invalid)))))
        // With no profile the result is LoginRequired, and nothing is published.
        val profile = requestMyProfile.execute() ?: return@withContext Outcome.Error(FailureType.LoginRequired)
        val payload = SendMessageRoom(profile.profileId, profile.userName, now, message.trim())
        // The publisher's Boolean is wrapped as Success, so a false from publish still comes back
        // as Success(false).
        Outcome.Success(publisher.publish(invokeOnMessageAdded(), listOf(SocketPublishPayload(MessageChannelEvent.SendMessage.name, gson.toJson(payload)))))
    }

    companion object {
        const val THROTTLE_MS = 2_000L
    }
}
