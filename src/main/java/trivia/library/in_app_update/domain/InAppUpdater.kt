package trivia.library.in_app_update.domain

import android.app.Activity

/**
 * Availability has three states, so callers must treat null as unknown, not as false.
 */
interface InAppUpdater {
    /** `null` means not checked yet or no check at all */
    val updateAvailability: Boolean?

    /** Starts the immediate update flow */
    fun startImmediateUpdate(screenHost: Activity, requestCode: Int): Boolean

    /** `true` available, `false` not available, `null` unknown */
    suspend fun checkImmediateUpdateAvailability(): Boolean?
}
