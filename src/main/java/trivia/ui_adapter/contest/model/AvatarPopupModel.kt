/*
 * Holds the player details an avatar popup shows, including counts, level and league icon.
 */
package trivia.ui_adapter.contest.model

import androidx.compose.runtime.Stable

/**
 * Stable lets Compose skip recomposing when instances are equal.
 */
@Stable
data class AvatarPopupModel(
    val username: String,
    val avatar: String,
    val isMe: Boolean,
    val countryCode: String,
    val countryFlagRes: Int?,
    val coin: Long,
    val wisdomPoint: Long,
    val level: Int,
    val league: Int,
    val leagueIconRes: Int,
)
