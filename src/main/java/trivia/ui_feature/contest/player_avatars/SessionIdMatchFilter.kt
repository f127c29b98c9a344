/*
 * Matches avatars whose user id equals, ignoring case, the user id of the stored event, which is
 * cast to PlayerSocketEvent on every call.
 */
package trivia.ui_feature.contest.player_avatars

import avatar.PlayerAvatar

import socket.PlayerSocketEvent
import socket.SocketEvent

private class SessionIdMatchFilter(
    private val source: SocketEvent,
) : (PlayerAvatar) -> Boolean {

    override fun invoke(it: PlayerAvatar): Boolean =
        it.userId.equals(
            other = (source as PlayerSocketEvent).userId(),
            ignoreCase = true,
        )
}
