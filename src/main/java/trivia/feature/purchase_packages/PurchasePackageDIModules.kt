/*
 * Registers the purchase-package dependencies in a Koin module: a Retrofit-generated API, three
 * repositories bound to their domain interfaces, and use cases. Each `get()` is resolved by type
 * when the definition is first requested, so every argument needs a matching definition somewhere
 * in the Koin graph. Singles are built once and shared, while factories build a new instance for
 * every injection.
 */
package trivia.feature.purchase_packages

import org.koin.core.qualifier.named
import org.koin.dsl.module

import retrofit2.Retrofit

import trivia.feature.purchase_packages.data.InAppPackageApi
import trivia.feature.purchase_packages.data.InAppPackageDataRepository
import trivia.feature.purchase_packages.data.MixedPackageDataRepository
import trivia.feature.purchase_packages.data.RedeemPackageDataRepository
import trivia.feature.purchase_packages.domain.GetStickyOfferTitle
import trivia.feature.purchase_packages.domain.in_app.BoughtInAppPackage
import trivia.feature.purchase_packages.domain.in_app.FilterInAppSpecialPackage
import trivia.feature.purchase_packages.domain.in_app.GetInAppPackageIds
import trivia.feature.purchase_packages.domain.in_app.GetInAppSpecialPackageIds
import trivia.feature.purchase_packages.domain.in_app.GetShopInAppPackages
import trivia.feature.purchase_packages.domain.in_app.InAppPackageRepository
import trivia.feature.purchase_packages.domain.in_app.IsVodafoneClient
import trivia.feature.purchase_packages.domain.in_app.StartNewUserPackage
import trivia.feature.purchase_packages.domain.mixed.FilterMixedSpecialPackage
import trivia.feature.purchase_packages.domain.mixed.GetContestMixedPackages
import trivia.feature.purchase_packages.domain.mixed.GetPopupMixedSpecialPackage
import trivia.feature.purchase_packages.domain.mixed.MixedPackageRepository
import trivia.feature.purchase_packages.domain.redeem.BoughtRedeemPackage
import trivia.feature.purchase_packages.domain.redeem.FilterRedeemSpecialPackage
import trivia.feature.purchase_packages.domain.redeem.GetRedeemPackages
import trivia.feature.purchase_packages.domain.redeem.GetRedeemSpecialPackageIds
import trivia.feature.purchase_packages.domain.redeem.RedeemPackageRepository
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

val purchasePackageDIModule = module {
    // Api
    single {
        // The debug message is logged only when this single is first created, not on every
        // injection.
        get<OKLogger>().logEventMessage("init", "InAppPurchaseApi", OkLogLevel.DEBUG)
        // The Retrofit instance is looked up under the `api` qualifier, and `create` builds an
        // implementation of the `InAppPackageApi` interface from it.
        get<Retrofit>(named("api")).create(InAppPackageApi::class.java)
    }

    // Repositories
    single<InAppPackageRepository> {
        // Only the third argument uses a named qualifier; if no definition is registered under
        // that exact name, Koin fails when this repository is first resolved.
        InAppPackageDataRepository(get(), get(), get(named("pxowritg")), get(), get())
    }
    single<RedeemPackageRepository> {
        // The second argument depends on a definition registered under its own qualifier, separate
        // from the one used by the in-app repository.
        RedeemPackageDataRepository(get(), get(named("dldkjfgsk")), get())
    }

    single<MixedPackageRepository> {
        MixedPackageDataRepository(get(), get())
    }

    //Mixed
    factory { FilterMixedSpecialPackage(get(), get()) }

    // These use cases are factories, so each injection gets a new object.
    factory { GetContestMixedPackages(get(), get()) }
    factory { GetPopupMixedSpecialPackage(get(), get(), get()) }
    factory { GetStickyOfferTitle(get()) }

    // In-app
    factory { FilterInAppSpecialPackage(get(), get(), get(), get()) }
    factory { GetInAppPackageIds(get(), get()) }
    factory { GetInAppSpecialPackageIds(get(), get()) }
    factory { BoughtInAppPackage(get(), get(), get(), get(), get()) }
    factory { GetShopInAppPackages(get(), get()) }
    factory { StartNewUserPackage(get(), get()) }

    // Redeem
    factory { FilterRedeemSpecialPackage(get(), get(), get(), get()) }
    factory { GetRedeemPackages(get(), get()) }
    factory { GetRedeemSpecialPackageIds(get(), get()) }
    factory { BoughtRedeemPackage(get(), get(), get(), get(), get()) }

    // In-app
    factory { IsVodafoneClient(get(), get()) }
}
