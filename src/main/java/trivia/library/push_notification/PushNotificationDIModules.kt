/*
 * Registers Koin singletons that wire the device-token stack: API proxy, repository and manager.
 */
package trivia.library.push_notification

import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.push_notification.device_token.DeviceTokenApi
import trivia.library.push_notification.device_token.DeviceTokenManager
import trivia.library.push_notification.device_token.DeviceTokenManagerImpl
import trivia.library.push_notification.device_token.DeviceTokenRepository
import trivia.library.push_notification.device_token.DeviceTokenRepositoryImpl

val pushNotificationLibraryDiModule = module {

    // Built lazily on first lookup, so the debug init event is logged once, just before the
    // Retrofit proxy is created.
    single<DeviceTokenApi> {
        get<OKLogger>().logEventMessage("init", "DeviceTokenApi", OkLogLevel.DEBUG)
        // Uses the Retrofit instance bound under the "api" qualifier, so that qualified binding
        // must exist in the graph.
        get<Retrofit>(named("api")).create(DeviceTokenApi::class.java)
    }

    // Both constructor arguments are resolved by type from the Koin graph when this singleton is
    // first requested.
    single<DeviceTokenRepository> {
        DeviceTokenRepositoryImpl(
            userAuthManager = get(),
            remoteDataSource = get(),
        )
    }

    // Only key-value storage uses a qualifier ("app_prefs"); the instance-ID manager, dispatchers,
    // environment and logger resolve unqualified.
    single<DeviceTokenManager> {
        DeviceTokenManagerImpl(
            keyValueStorage = get(named("app_prefs")),
            userAuthManager = get(),
            deviceTokenRepository = get(),
            instanceIdManager = get(),
            dispatcherProvider = get(),
            environment = get(),
            logger = get(),
        )
    }
}
