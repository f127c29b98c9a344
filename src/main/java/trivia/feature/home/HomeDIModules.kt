/*
 * Koin module that wires the home feature. HomeApi and its repository are singletons, and the use
 * cases are factories built anew for each injection. DailySpinReminder is a single bound to the
 * application context. Every constructor argument is resolved by type from the Koin graph.
 */
package trivia.feature.home

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.home.data.HomeApi
import trivia.feature.home.data.HomeDataRepository
import trivia.feature.home.domain.ClaimDailyLogin
import trivia.feature.home.domain.DailySpinReminder
import trivia.feature.home.domain.FetchDailyLoginInfo
import trivia.feature.home.domain.FetchDailySpinItems
import trivia.feature.home.domain.FetchHome
import trivia.feature.home.domain.GetInfoBarItems
import trivia.feature.home.domain.HomeRepository
import trivia.feature.home.domain.SpinTheWheel

/**
 * The home data: its API, repository and use cases, and the daily spin reminder.
 */
val homeDIModule = module {
    // Uses the Retrofit instance registered under the api qualifier; if that named definition is
    // missing, resolution fails at the first injection.
    single { get<Retrofit>(named("api")).create(HomeApi::class.java) }
    // Bound as HomeRepository so use cases ask for the interface. The four get() calls resolve
    // HomeApi, RemoteKeyValueStorage, Gson and DispatcherProvider in constructor order.
    single<HomeRepository> { HomeDataRepository(get(), get(), get(), get()) }

    factory { ClaimDailyLogin(get(), get(), get()) }
    factory { FetchDailyLoginInfo(get(), get(), get()) }
    factory { FetchDailySpinItems(get(), get()) }
    factory { SpinTheWheel(get(), get(), get(), get()) }
    factory { GetInfoBarItems(get()) }
    // Named arguments keep this long list matched to FetchHome's parameters whatever their
    // declared order.
    factory {
        FetchHome(
            userAuthManager = get(),
            homeRepository = get(),
            contestRepository = get(),
            profileRepository = get(),
            environment = get(),
            calculateTimeOffset = get(),
            offsetContainer = get(),
            sessionConfigs = get(),
            pushNotificationLibrary = get(),
            pushNotificationManager = get(),
            logger = get(),
            tracker = get(),
            wildcardBasket = get(),
            deviceTokenManager = get(),
            localeManager = get(),
            inAppBilling = get(),
            dispatcherProvider = get()
        )
    }
    // One reminder for the whole app.
    single {
        // androidContext() supplies the application context, which outlives any screen that
        // injects this single.
        DailySpinReminder(
            appContext = androidContext(),
            localNotificationScheduler = get(),
            sessionConfigs = get(),
            logger = get(),
            dispatcherProvider = get(),
            offsetContainer = get(),
            remoteKeyValueStorage = get()
        )
    }
}
