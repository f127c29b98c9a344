/*
 * Carries the message for a forced logout event; the message defaults to empty.
 */
package trivia.library.core.app_session.model

data class ForceLogoutEvent(
    val message: String = ""
)
