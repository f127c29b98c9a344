/*
 * Moves the current user's avatar to the front of the list and keeps the others in their relative
 * order, matching ids without regard to case.
 */
package trivia.ui_feature.contest.player_avatars

import avatar.PlayerAvatar

private suspend fun ReorderMyselfToFrontCoroutine(
    list: List<PlayerAvatar>,
    manager: PlayerAvatarEventManager,
): List<PlayerAvatar> {
    // Reads the first element directly, so an empty list throws here; if the user is already
    // first, the list is returned as is.
    if (list[0].userId.equals(
            other = manager.userRepository().currentUser()
                .id(),
            ignoreCase = true,
        )
    )
        return list
    val index: Int =
        list.indexOfFirst {
            it.userId.equals(
                other = manager.userRepository().currentUser()
                    .id(),
                ignoreCase = true,
            )
        }
    // With no match the list comes back unchanged; for example, [x, me, y] becomes [me, x, y].
    return if (index == -1)
        list
    else
        list.toMutableList().apply {
            val temp = removeAt(index)
            add(
                index = 0,
                element = temp,
            )
        }
            .toList()
}
