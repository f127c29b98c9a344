// Stand-in for Firebase Cloud Messaging (not served by any registry): the registration token is
// derived from the installation id (a new installation gets a new token) and topic subscriptions
// are kept in memory; no message is ever delivered.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.installations.FirebaseInstallations

class FirebaseMessaging private constructor() {
    val subscribedTopics = mutableSetOf<String>()

    val token: Task<String>
        get() = Tasks.forResult("fcm-" + FirebaseInstallations.getInstance().currentId())

    fun subscribeToTopic(topic: String): Task<Void?> {
        subscribedTopics.add(topic)
        return Tasks.forResult<Void?>(null)
    }

    fun unsubscribeFromTopic(topic: String): Task<Void?> {
        subscribedTopics.remove(topic)
        return Tasks.forResult<Void?>(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
