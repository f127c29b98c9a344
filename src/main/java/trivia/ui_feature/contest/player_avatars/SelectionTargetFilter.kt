/*
 * Matches avatars whose user id equals the target id, ignoring letter case.
 */
package trivia.ui_feature.contest.player_avatars

import avatar.PlayerAvatar

private class SelectionTargetFilter(
    private val targetId: String,
) : (PlayerAvatar) -> Boolean {
    override fun invoke(it: PlayerAvatar): Boolean =
        it.userId.equals(targetId, ignoreCase = true)
}
