package trivia.feature.home

import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.home.data.HomeApi
import trivia.feature.home.data.HomeDataRepository
import trivia.feature.home.domain.ClaimDailyLogin
import trivia.feature.home.domain.FetchDailyLoginInfo
import trivia.feature.home.domain.FetchDailySpinItems
import trivia.feature.home.domain.GetInfoBarItems
import trivia.feature.home.domain.HomeRepository
import trivia.feature.home.domain.SpinTheWheel

/**
 * The home data: its API, repository and use cases. FetchHome and DailySpinReminder join it once they
 * are in the build (they wait for the contest, billing and local notification parts).
 */
val homeDIModule = module {
    single { get<Retrofit>(named("api")).create(HomeApi::class.java) }
    single<HomeRepository> { HomeDataRepository(get(), get(), get(), get()) }

    factory { ClaimDailyLogin(get(), get(), get()) }
    factory { FetchDailyLoginInfo(get(), get(), get()) }
    factory { FetchDailySpinItems(get(), get()) }
    factory { SpinTheWheel(get(), get(), get()) }
    factory { GetInfoBarItems(get()) }
}
