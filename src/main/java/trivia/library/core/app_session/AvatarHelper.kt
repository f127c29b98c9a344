/*
 * Declares avatar lookups by username, sized URL building and tracking of the last sync time.
 */
package trivia.library.core.app_session

interface AvatarHelper {
    var updatedAt: Long

    fun hasAvatar(username: String): Boolean

    fun getAvatarUrl(
        forUsername: String,
        size: AvatarSize
    ): String

    fun setLastSyncTime(updatedAt: Long)
}
