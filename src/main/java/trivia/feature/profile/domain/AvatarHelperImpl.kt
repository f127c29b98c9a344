package trivia.feature.profile.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import trivia.library.core.app_session.AvatarHelper
import trivia.library.core.app_session.AvatarSize
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.OKLogger

/**
 * Builds avatar URLs from the session's size prefixes and the user name. The time of the last
 * avatar change is kept, and goes into each URL as its cache version, so a changed avatar is
 * fetched anew rather than taken from an image cache.
 */
class AvatarHelperImpl(
    private val editorsKeyValueStorage: KeyValueStorage,
    private val sessionCoroutineScope: CoroutineScope,
    private val sessionConfigs: SessionConfigs,
    private val profileRepository: ProfileRepository,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider
) : AvatarHelper {

    override var updatedAt: Long = editorsKeyValueStorage.getLong(KEY_UPDATED_AT, 0L)

    /** The cache version that goes into avatar URLs: the last change time. */
    val cacheVersion: Long get() = updatedAt

    override fun hasAvatar(username: String): Boolean = username.isNotBlank()

    override fun getAvatarUrl(forUsername: String, size: AvatarSize): String {
        val prefixes = sessionConfigs.avatarPrefixes
        val prefix = when (size) {
            AvatarSize.Large -> prefixes.large
            AvatarSize.Medium -> prefixes.medium
            AvatarSize.Small -> prefixes.small
        }
        return "$prefix$forUsername?v=$updatedAt"
    }

    override fun setLastSyncTime(updatedAt: Long) {
        this.updatedAt = updatedAt
        sessionCoroutineScope.launch(dispatcherProvider.io()) {
            editorsKeyValueStorage.edit { putLong(KEY_UPDATED_AT, updatedAt) }
        }
    }

    private companion object {
        const val KEY_UPDATED_AT = "avatar_updated_at"
    }
}
