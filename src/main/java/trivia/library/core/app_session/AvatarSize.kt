package trivia.library.core.app_session

/**
 * The avatar image sizes, each served under its own prefix (SessionAvatarPrefixes).
 */
enum class AvatarSize {
    Large,
    Medium,
    Small
}
