// Stand-in for Huawei Push Kit's messaging (not served by any registry): keeps the push switch and
// the topic subscriptions in memory; no message is ever delivered.
package com.huawei.hms.push

import android.content.Context
import com.huawei.hmf.tasks.Task

class HmsMessaging private constructor() {
    var isPushOn = true
        private set
    val subscribedTopics = mutableSetOf<String>()

    fun turnOnPush(): Task<Void?> = Task.of { isPushOn = true; null }
    fun turnOffPush(): Task<Void?> = Task.of { isPushOn = false; null }
    fun subscribe(topic: String): Task<Void?> = Task.of { subscribedTopics.add(topic); null }
    fun unsubscribe(topic: String): Task<Void?> = Task.of { subscribedTopics.remove(topic); null }

    companion object {
        private val instance = HmsMessaging()

        @JvmStatic
        fun getInstance(context: Context): HmsMessaging = instance
    }
}
