/*
 * Drops repeated user ids from an avatar list, keeping the first occurrence of each in the
 * original order and logging one debug line per dropped entry.
 */
package trivia.ui_feature.contest.player_avatars

import avatar.PlayerAvatar

import logging.LogLevel

private suspend fun DuplicateFilterCoroutine(
    list: List<PlayerAvatar>,
    manager: PlayerAvatarEventManager,
): List<PlayerAvatar> {
    // Keeps only the first avatar of each user id
    val seen: MutableSet<String> = hashSetOf<String>()
    val result: MutableList<PlayerAvatar> = mutableListOf<PlayerAvatar>()
    for (i in list)
        // The check is case-sensitive; for example, ids a, b, a yield a, b with one log call.
        if (i.userId in seen)
            manager.logger().log(
                name = "web_socket",
                message = "PlayerAvatarEventManager: filterDuplicates",
                level = LogLevel.Debug,
            )
        else {
            seen.add(i.userId)
            result.add(i)
        }
    return result
}
