/*
 * Carries the player name and whether the popup offers mute or unmute.
 */
package trivia.ui_adapter.contest.block_user

data class MutePlayerPopupModel(
    val username: String,
    val mute: Boolean,
)
