/*
 * Keys list items by each pair's compositeKey and ignores the index, so items keep their identity
 * when reordered.
 */
package trivia.flow.contest.avatars_bg_view

import trivia.ui_adapter.contest.model.PlayerAvatarPair

internal object AvatarKeySelector {
    fun avatarKey(index: Int, avatarPair: PlayerAvatarPair): Any =
        avatarPair.compositeKey
}
