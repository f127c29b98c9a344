package trivia.ui_adapter.contest.player_avatars

import trivia.ui_adapter.contest.model.PlayerAvatarModel

/**
 * Moves my own avatar to the front of the players list, unless it is already first
 * or not in the list at all.
 */
internal fun PlayerAvatarEventManager.reorderMyselfToFront(playersUnderstanding: List<PlayerAvatarModel>): List<PlayerAvatarModel> {
    val me = socketConnectionManager.reconnectToSocketAbly.username

    // An empty list is returned as is; otherwise element 0 is read before any search.
    if (playersUnderstanding.isEmpty() || playersUnderstanding[0].username.equals(me, ignoreCase = true)) {
        return playersUnderstanding
    }

    var index = -1

    // The match ignores case, and only the first match is kept.
    playersUnderstanding.forEachIndexed { _index, player ->
        if (index == -1 && player.username.equals(me, ignoreCase = true)) {
            index = _index
        }
    }

    if (index == -1) {
        return playersUnderstanding
    }

    return playersUnderstanding.toMutableList().also {
        val myself = playersUnderstanding[index]
        it.remove(myself)
        it.add(0, myself)
    }.toList()
}
