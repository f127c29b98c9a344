/*
 * Stores, per screen or action, whether its tutorial overlay has been shown, using local key-value
 * storage gated by a remote flag. isTutorialShown checks the remote flag first and reads local
 * storage only when that flag is on. updateIsTutorialShown always writes, so saved values apply
 * again if the remote flag is switched back on. Local reads and writes run on the IO dispatcher.
 */
package trivia.feature.tutorial_overlay.data

import kotlinx.coroutines.withContext
import trivia.feature.tutorial_overlay.domain.TutorialOverlayRepository
import trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation
import trivia.library.core.providers.DispatcherProvider
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.keyvalue_storage.KeyValueStorage

internal class TutorialOverlayRepositoryImpl(
    private val remoteStorage: RemoteKeyValueStorage,
    private val storage: KeyValueStorage,
    private val dispatchers: DispatcherProvider
) : TutorialOverlayRepository {

    override suspend fun isTutorialShown(
        location: TutorialOverlayLocation
    ): Boolean {
        // When the tutorial is disabled remotely, it is treated as already shown
        val isTutorialEnabledInRemoteStorage = !remoteStorage.getBoolean("tutorial_enabled")
        // The value is the negated remote flag, so true here means the flag is off and the local
        // lookup is skipped.
        if (isTutorialEnabledInRemoteStorage) return true

        return withContext(dispatchers.io()) {
            // An unset key yields false, so each location counts as not shown until true is stored
            // for it.
            storage.getBoolean(
                key = location.toKey(),
                defaultValue = false
            )
        }
    }

    override suspend fun updateIsTutorialShown(
        isShown: Boolean,
        location: TutorialOverlayLocation
    ) {
        withContext(dispatchers.io()) {
            val editor = storage.edit()
            editor.putBoolean(
                key = location.toKey(),
                value = isShown
            )
            editor.commit()
        }
    }

    /**
     * Each location has its own key; renaming one makes state already saved for that location
     * unreachable.
     */
    private fun TutorialOverlayLocation.toKey(): String = when (this) {
        TutorialOverlayLocation.HomeScreen -> "tovhmscn"
        TutorialOverlayLocation.EarningsScreen -> "toverngscn"
        TutorialOverlayLocation.AllSchedulesScreen -> "tovalschscn"
        TutorialOverlayLocation.PlayNowAction -> "tovplnacacn"
        TutorialOverlayLocation.PracticeModeAction -> "tovprmdcacn"
    }
}
