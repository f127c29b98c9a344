/*
 * Splits present profiles into those online and those in a game.
 */
package trivia.ui_adapter.contest.model

data class PresenceProfilesModel(
    val online: List<PresentProfileModel>,
    val inGame: List<PresentProfileModel>
)
