/*
 * Implements the push notification library on Firebase Cloud Messaging. Only the topic methods do
 * any work, and each channel is treated as a topic name. The user ID, user property and initialize
 * methods are empty.
 */
package trivia.plugin.firebase_notification

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import trivia.library.push_notification.PushNotificationLibrary

class FirebaseNotificationPlugin(private val appContext: Context) :
    PushNotificationLibrary {

    override fun setUserId(userId: String) {

    }

    override fun setUserProperty(key: String, value: String) {

    }

    override fun initialize() {

    }

    override fun subscribeToTopic(tag: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(tag)
    }

    override fun unsubscribeFromTopic(tag: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(tag)
    }

    /**
     * Disabling unsubscribes from every listed topic. Enabling does nothing, so channels are not
     * resubscribed here.
     */
    override fun enableChannels(enable: Boolean, channels: MutableList<String>) {
        if (!enable) {
            channels.forEach {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(it)
            }
        }
    }
}
