// Stand-in for Huawei Push Kit's service base class (not served by any registry): the app's service
// overrides the callbacks; nothing calls them but the app itself or a test.
package com.huawei.hms.push

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class HmsMessageService : Service() {
    open fun onMessageReceived(message: RemoteMessage) {}
    open fun onNewToken(token: String) {}
    override fun onBind(intent: Intent?): IBinder? = null
}
