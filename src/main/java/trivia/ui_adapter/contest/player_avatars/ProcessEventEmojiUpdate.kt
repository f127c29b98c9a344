/*
 * Applies an emoji reaction from a socket event to an avatar. The event's emoji is looked up on
 * the manager, and when it is found the avatar gets a new emoji heads-up with a fresh random id,
 * and the caller's shared flag is set to true.
 */
package trivia.ui_adapter.contest.player_avatars

import java.util.UUID
import kotlin.jvm.internal.Ref
import trivia.library.websocket_connection.dto.PlayersUpdatedEmoji
import trivia.library.websocket_connection.dto.ServerResponseModel
import trivia.ui_adapter.contest.model.HeadsUpType
import trivia.ui_adapter.contest.model.PlayerAvatarModel

internal class ProcessEventEmojiUpdate(
    private val manager: PlayerAvatarEventManager,
    private val serverModel: ServerResponseModel,
    private val ref: Ref.BooleanRef,
    private val usedAt: Long
) : (PlayerAvatarModel) -> PlayerAvatarModel {
    override fun invoke(it: PlayerAvatarModel): PlayerAvatarModel {
        // The cast throws if the event is not PlayersUpdatedEmoji; a null index returns the avatar
        // unchanged and leaves the flag untouched.
        val emojiIndex = manager.findEmojiIndex((serverModel as PlayersUpdatedEmoji).emoji)
        return emojiIndex?.let { emojiIndex ->
            ref.element = true
            it.copy(
                transitionary = it.transitionary.copy(
                    emoji = HeadsUpType.Emoji(
                        id = UUID.randomUUID().toString(),
                        usedAt = usedAt,
                        emoji = manager.emojiHolders()[emojiIndex].resource
                    )
                )
            )
        } ?: it
    }
}
