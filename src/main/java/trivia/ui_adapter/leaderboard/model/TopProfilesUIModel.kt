/*
 * Holds the top three players' names and avatars. The second and third places may be absent.
 */
package trivia.ui_adapter.leaderboard.model

data class TopProfilesUIModel(
    val firstUsername: String,
    val firstAvatar: String,
    val secondUsername: String?,
    val secondAvatar: String?,
    val thirdUsername: String?,
    val thirdAvatar: String?,
) : BaseProfileUIModel
