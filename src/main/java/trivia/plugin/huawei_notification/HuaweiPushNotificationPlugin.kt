/*
 * Maps the shared PushNotificationLibrary calls onto HmsMessaging for this context. The enable
 * flag turns push on or off for the app, and topic calls pass the tag straight through.
 * Initialization, user ids and user properties do nothing.
 */
package trivia.plugin.huawei_notification

import android.content.Context
import com.huawei.hms.push.HmsMessaging
import trivia.library.push_notification.PushNotificationLibrary

class HuaweiPushNotificationPlugin(private val context: Context) : PushNotificationLibrary {

  override fun initialize() {
    // Do nothing!
  }

  /**
   * The channels list is not read; only the enable flag decides which call runs.
   */
  override fun enableChannels(enable: Boolean, channels: MutableList<String>) {
    if (!enable) {
      HmsMessaging.getInstance(context).turnOffPush()
    } else {
      HmsMessaging.getInstance(context).turnOnPush()
    }
  }

  override fun setUserId(userId: String) {
    // No handling yet for these methods...
  }

  override fun setUserProperty(key: String, value: String) {
  }

  override fun unsubscribeFromTopic(tag: String) {
    HmsMessaging.getInstance(context).unsubscribe(tag)
  }

  override fun subscribeToTopic(tag: String) {
    HmsMessaging.getInstance(context).subscribe(tag)
  }
}
