/*
 * Contract for fetching notification keys, loading a boolean preference per key, saving that map
 * back, and tag subscription.
 */
package trivia.feature.push_notification.domain

interface PushNotificationRepository {
    suspend fun getKeys(): List<String>
    suspend fun getPreferences(keys: List<String>): Map<String, Boolean>
    fun subscribe(tag: String)
    fun unsubscribe(tag: String)
    suspend fun savePreferences(preferences: Map<String, Boolean>)
}
