/*
 * Attaches a conditional effect to an avatar when the manager returns a non-null inserted-entries
 * size for the ids of the stored event, which is cast to PlayerSocketEvent on every call.
 */
package trivia.ui_feature.contest.player_avatars

import avatar.AvatarEffect
import avatar.PlayerAvatar

import java.util.UUID

import kotlin.jvm.internal.Ref

import socket.PlayerSocketEvent
import socket.SocketEvent

private class UuidConditionalMapper(
    private val manager: PlayerAvatarEventManager,
    private val source: SocketEvent,
    private val found: Ref.BooleanRef,
    private val timestamp: Long,
) : (PlayerAvatar) -> PlayerAvatar {
    override fun invoke(it: PlayerAvatar): PlayerAvatar =
        manager.insertedEntriesSize(
            ids = (source as PlayerSocketEvent).ids(),
        )?.let { size ->
            // Tells the caller that a conditional effect was attached
            found.element = true
            // The new effect carries the stored timestamp, the size just returned and a fresh
            // random id.
            it.copy(
                effects = it.effects.copy(
                    conditional = AvatarEffect.Conditional(
                        id = UUID.randomUUID().toString(),
                        timestamp = timestamp,
                        insertedEntriesSize = size,
                    ),
                ),
            )
        } ?: it
}
