/*
 * Registers the local notification components with Koin. Because createdAtStart is false, each one
 * is built lazily on its first request. Every get() must resolve from some loaded module, or
 * injection fails at runtime.
 */
package trivia.library.local_notification

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

import trivia.library.local_notification.calendar.CalendarProvider
import trivia.library.local_notification.schedule.LocalNotificationScheduler
import trivia.library.local_notification.schedule.alarm_manager.LocalNotificationAlarmManagerScheduler

val localNotificationModule = module(createdAtStart = false) {
    // single keeps one shared scheduler instance for the lifetime of the Koin container.
    single<LocalNotificationScheduler> {
        LocalNotificationAlarmManagerScheduler(
            appContext = androidContext(),
            dispatcherProvider = get(),
            environment = get(),
            gson = get(),
            localDataSource = get(),
            logger = get()
        )
    }

    // factory builds a new NotificationFireDepartment on every injection, and it keeps no state
    // beyond its constructor dependencies.
    factory<NotificationFireDepartment> {
        NotificationFireDepartment(
            appContext = androidContext(),
            logger = get(),
            remoteKeyValueStorage = get()
        )
    }

    // CalendarProvider is also a single, so every consumer shares one instance.
    single<CalendarProvider> {
        CalendarProvider(
            appContext = androidContext(),
            environment = get(),
            dispatcherProvider = get(),
            logger = get(),
        )
    }
}
