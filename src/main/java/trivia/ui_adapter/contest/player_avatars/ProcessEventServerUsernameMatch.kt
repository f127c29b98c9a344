/*
 * Predicate matching an avatar whose username equals, ignoring case, the username carried by the
 * socket event; it throws ClassCastException if the event is not PlayersUpdatedEmoji.
 */
package trivia.ui_adapter.contest.player_avatars

import trivia.library.websocket_connection.dto.PlayersUpdatedEmoji
import trivia.library.websocket_connection.dto.ServerResponseModel
import trivia.ui_adapter.contest.model.PlayerAvatarModel

internal class ProcessEventServerUsernameMatch(
    private val serverModel: ServerResponseModel
) : (PlayerAvatarModel) -> Boolean {
    override fun invoke(it: PlayerAvatarModel): Boolean =
        it.username.equals((serverModel as PlayersUpdatedEmoji).username, true)
}
