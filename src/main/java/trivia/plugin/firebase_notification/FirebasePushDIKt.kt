/*
 * Defines the Koin module that binds PushNotificationLibrary and InstanceIdManager to single
 * Firebase-backed instances.
 */
@file:JvmName("FirebasePushDIKt")

package trivia.plugin.firebase_notification

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.push_notification.InstanceIdManager
import trivia.library.push_notification.PushNotificationLibrary

val module = module {
    // androidContext() needs the Android context to have been registered when Koin started, or
    // resolution fails.
    single<PushNotificationLibrary> { FirebaseNotificationPlugin(androidContext()) }
    single<InstanceIdManager> {
        // DispatcherProvider and OKLogger must be bound by another loaded module.
        FirebaseInstanceIdManagerImpl(get<DispatcherProvider>(), get<OKLogger>())
    }
}
