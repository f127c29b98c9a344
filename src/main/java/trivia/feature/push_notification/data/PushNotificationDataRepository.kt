/*
 * Keeps per-topic notification switches in key-value storage and mirrors them to the push
 * library's topic subscriptions. subscribe and unsubscribe change the subscription at once and
 * store the flag with apply. getPreferences reads every requested key on the IO dispatcher, treats
 * missing ones as true, and writes the results back with commit. savePreferences only changes
 * subscriptions and leaves stored flags untouched.
 */
package trivia.feature.push_notification.data

import kotlinx.coroutines.withContext
import trivia.feature.push_notification.domain.PushNotificationRepository
import trivia.library.core.providers.DispatcherProvider
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.push_notification.PushNotificationLibrary

private const val DEFAULT_PUSH_TAG = "genel"

internal class PushNotificationDataRepository(
    private val notificationController: PushNotificationLibrary,
    private val keyValueStorage: KeyValueStorage,
    private val dispatcherProvider: DispatcherProvider
) : PushNotificationRepository {

    /**
     * Cached key list; it starts empty and is filled lazily by getKeys.
     */
    private var tags: List<String> = emptyList()

    override fun subscribe(tag: String) {
        notificationController.subscribeToTopic(tag)
        val editor = keyValueStorage.edit()
        editor.putBoolean(tag, true)
        editor.apply()
    }

    override suspend fun getKeys(): List<String> {
        // The first call fills the cache with the single default tag, so later calls return that
        // same one-element list.
        if (tags.isEmpty()) {
            tags = listOf(DEFAULT_PUSH_TAG)
        }
        return tags
    }

    override suspend fun getPreferences(keys: List<String>): Map<String, Boolean> =
        withContext(dispatcherProvider.io()) {
            // Tags without a stored value count as enabled and are written back.
            val result = keys.associateWith { keyValueStorage.getBoolean(it, true) }
            val editor = keyValueStorage.edit()
            result.forEach {
                editor.putBoolean(it.key, it.value)
            }
            editor.commit()
            result
        }

    override fun unsubscribe(tag: String) {
        notificationController.unsubscribeFromTopic(tag)
        val editor = keyValueStorage.edit()
        editor.putBoolean(tag, false)
        editor.apply()
    }

    override suspend fun savePreferences(preferences: Map<String, Boolean>) {
        withContext(dispatcherProvider.io()) {
            // For example, {"genel" to false} unsubscribes from that topic but does not change its
            // stored flag.
            preferences.forEach { (key, value) ->
                if (value) {
                    notificationController.subscribeToTopic(key)
                } else {
                    notificationController.unsubscribeFromTopic(key)
                }
            }
        }
    }
}
