/*
 * Registers the shop feature's Koin bindings, with use cases as factories that yield a new
 * instance on each injection and the ShopApi and ShopRepository as singletons. Each get() resolves
 * its argument by type from the container.
 */
package trivia.feature.shop

import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.shop.data.ShopApi
import trivia.feature.shop.data.ShopDataRepository
import trivia.feature.shop.domain.EnterWildcardCode
import trivia.feature.shop.domain.FetchFreeOffers
import trivia.feature.shop.domain.IncreaseWcDescriptionShowCount
import trivia.feature.shop.domain.IsWcDescriptionStartCollapsed
import trivia.feature.shop.domain.ShopRepository
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

val shopDIModule = module {
    factory { FetchFreeOffers(get(), get()) }
    factory { EnterWildcardCode(get(), get(), get(), get()) }
    factory { IsWcDescriptionStartCollapsed(get()) }
    factory { IncreaseWcDescriptionShowCount(get()) }
    // Built once, lazily, on first request, so the init debug log is written only at that moment.
    single {
        get<OKLogger>().logEventMessage(
            event = "init",
            parameters = "ShopApi",
            logLevel = OkLogLevel.DEBUG
        )
        get<Retrofit>(qualifier = named("api")).create(ShopApi::class.java)
    }
    single<ShopRepository> {
        // The second argument is resolved by its named qualifier rather than by type alone, so
        // that name must match a registered binding exactly.
        ShopDataRepository(
            get(),
            get(named("ishpprf")),
            get()
        )
    }
}
