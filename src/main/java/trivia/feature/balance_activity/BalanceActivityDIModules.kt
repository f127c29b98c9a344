/*
 * Koin wiring for balance activity: use cases are factories, built anew per injection, while the
 * API and repository are singletons.
 */
package trivia.feature.balance_activity

import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.balance_activity.data.BalanceActivityApi
import trivia.feature.balance_activity.data.BalanceActivityDataRepository
import trivia.feature.balance_activity.domain.BalanceActivityRepository
import trivia.feature.balance_activity.domain.FetchAccountActivities
import trivia.feature.balance_activity.domain.FetchUnconfirmedTransactions
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

internal val balanceActivityDIModule = module {
    factory { FetchAccountActivities(get(), get()) }
    factory { FetchUnconfirmedTransactions(get(), get()) }
    single {
        // Logs once, when the API singleton is first resolved.
        get<OKLogger>().logEventMessage("init", "BalanceActivityApi", OkLogLevel.DEBUG)
        // Uses the Retrofit instance registered under the "api" qualifier.
        get<Retrofit>(named("api")).create(BalanceActivityApi::class.java)
    }
    //repository
    single<BalanceActivityRepository> {
        // Bound to the interface type, so requests for BalanceActivityRepository receive this
        // implementation.
        BalanceActivityDataRepository(get(), get())
    }
}
