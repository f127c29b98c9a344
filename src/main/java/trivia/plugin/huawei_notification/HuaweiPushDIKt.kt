/*
 * Binds the Huawei push library and instance-id manager as Koin singletons.
 */
package trivia.plugin.huawei_notification

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import trivia.library.push_notification.InstanceIdManager
import trivia.library.push_notification.PushNotificationLibrary

val module = module {
  single<PushNotificationLibrary> {
    HuaweiPushNotificationPlugin(androidContext())
  }

  single<InstanceIdManager> {
    // The two get() calls resolve DispatcherProvider and OKLogger from the graph by constructor
    // parameter type.
    HuaweiInstanceIdManagerImpl(androidContext(), get(), get())
  }
}
