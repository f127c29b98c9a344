/*
 * Holds avatar prefix strings by size; only the temp prefix may be null.
 */
package trivia.library.core.app_session.model

data class SessionAvatarPrefixes(
    val large: String,
    val medium: String,
    val small: String,
    val temp: String?
)
