/*
 * Immutable Compose-stable data pairing a winner's rank with award text.
 */
package trivia.ui_adapter.contest.model

import androidx.compose.runtime.Stable

@Stable
data class WinnerAvatarModel(
    val rank: Int,
    val award: String
)
