/*
 * Keeps the first avatar for each username in input order and drops later repeats, logging one
 * error event per dropped entry.
 */
package trivia.ui_adapter.contest.player_avatars

import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.contest.model.PlayerAvatarModel

internal fun PlayerAvatarEventManager.filterDuplicates(
    modelList: List<PlayerAvatarModel>
): List<PlayerAvatarModel> {
    val usernameSet = mutableSetOf<String>()
    val filteredList: MutableList<PlayerAvatarModel> = mutableListOf()

    repeat(modelList.size) { index ->
        val player = modelList[index]
        // Matching here is exact and case-sensitive, unlike the matchers elsewhere; for [a, b, a]
        // the third entry is dropped.
        if (usernameSet.contains(player.username)) {
            logger.logEventMessage("socket", "PlayerAvatarEventManager: filterDuplicates",
                OkLogLevel.ERROR)
        } else {
            usernameSet.add(player.username)
            filteredList.add(player)
        }
    }

    return filteredList
}
