/*
 * Holds what the contest UI shows for one player avatar: identity, flag and league icon resources,
 * counters, current heads-ups and optional winner details.
 */
package trivia.ui_adapter.contest.model

import androidx.compose.runtime.Stable

// How long emoji and wildcard heads-ups stay visible, in milliseconds.
private const val EmojiLastDelay = 30000L
private const val WildcardLastDelay = 15000L

/**
 * eliminated and winner are nullable.
 */
@Stable
data class PlayerAvatarModel(
    val username: String,
    val avatar: String,
    val countryCode: String,
    val countryFlagRes: Int?,
    val eliminated: Boolean?,
    val coin: Long,
    val wisdomPoint: Long,
    val level: Int,
    val league: Int,
    val leagueIconRes: Int,
    val transitionary: PlayerTransientModel,
    val winner: WinnerAvatarModel?
)
