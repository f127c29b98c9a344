/*
 * Passes reads of notification keys and preferences, and tag subscribe or unsubscribe calls,
 * straight to the repository. The sync method starts a GlobalScope coroutine on the IO dispatcher
 * and returns at once, so the save lands later and is not tied to any caller's lifecycle.
 */
package trivia.feature.push_notification.domain

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import trivia.library.core.providers.DispatcherProvider

class PushNotificationManager(
    private val notificationRepository: PushNotificationRepository,
    private val dispatcherProvider: DispatcherProvider
) {

    suspend fun getKeys(): List<String> = notificationRepository.getKeys()

    suspend fun getPreferences(keys: List<String>) = notificationRepository.getPreferences(keys)

    fun updateSubscription(subscribe: Boolean, tag: String) {
        // The flag picks the call: true subscribes the tag, false unsubscribes it.
        if (subscribe) {
            notificationRepository.subscribe(tag)
        } else {
            notificationRepository.unsubscribe(tag)
        }
    }

    /**
     * Reloads the preferences for the repository's keys and stores them again.
     */
    fun syncPushPreferences() {
        GlobalScope.launch(dispatcherProvider.io()) {
            val keys = notificationRepository.getKeys()
            val preferences = notificationRepository.getPreferences(keys)
            notificationRepository.savePreferences(preferences)
        }
    }
}
