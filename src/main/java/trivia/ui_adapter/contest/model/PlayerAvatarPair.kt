/*
 * Groups one or two avatars under a compositeKey.
 */
package trivia.ui_adapter.contest.model

import androidx.compose.runtime.Stable

@Stable
data class PlayerAvatarPair(
    val player1: PlayerAvatarModel,
    val player2: PlayerAvatarModel?,
    val compositeKey: String
)
