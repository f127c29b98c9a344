/*
 * Koin module for the redeem-purchase feature: a new MakeInternalPurchase on each request, plus
 * one shared API client and one repository.
 */
package trivia.feature.redeem_purchase

import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.redeem_purchase.data.RedeemPurchaseApi
import trivia.feature.redeem_purchase.data.RedeemPurchaseDataRepository
import trivia.feature.redeem_purchase.domain.MakeInternalPurchase
import trivia.feature.redeem_purchase.domain.RedeemPurchaseRepository
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

val redeemPurchaseDIModule = module {
    factory { MakeInternalPurchase(get(), get(), get(), get()) }

    single {
        // Because this is a single, the log line fires only when the API is first resolved.
        get<OKLogger>().logEventMessage("init", "RedeemPurchaseApi", OkLogLevel.DEBUG)
        // Builds the client from the Retrofit instance registered under the "api" qualifier.
        get<Retrofit>(named("api")).create(RedeemPurchaseApi::class.java)
    }

    single<RedeemPurchaseRepository> {
        RedeemPurchaseDataRepository(get(), get())
    }
}
