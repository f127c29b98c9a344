/*
 * One present user's username, generated avatar URL and whether it is the current user.
 */
package trivia.ui_adapter.contest.model

class PresentProfileModel(
    val username: String,
    val avatar: String,
    val isMe: Boolean
)
