/*
 * Wires the push-notification feature into Koin as singletons, so every injection of the manager
 * or repository gets one shared instance.
 */
package trivia.feature.push_notification

import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.feature.push_notification.data.PushNotificationDataRepository
import trivia.feature.push_notification.domain.PushNotificationManager
import trivia.feature.push_notification.domain.PushNotificationRepository

val pushNotificationDIModule = module {
    single { PushNotificationManager(get(), get()) }
    // Requests for the repository interface resolve to the data implementation, backed by storage
    // qualified as "app_prefs".
    single<PushNotificationRepository> {
        PushNotificationDataRepository(
            notificationController = get(),
            keyValueStorage = get(named("app_prefs")),
            dispatcherProvider = get()
        )
    }
}
