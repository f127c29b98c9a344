/*
 * Binds the Huawei ad implementations to the shared ads library interfaces in one Koin module,
 * resolving constructor arguments from the running graph.
 */
package trivia.plugin.huawei_ads

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import trivia.library.ads.TriviaAds
import trivia.library.ads.TriviaAdsInitializer
import trivia.library.ads.consent.AdConsentManager
import trivia.library.ads.model.AdProviderSdk
import trivia.plugin.huawei_ads.consent.HuaweiAdConsentManager

val huaweiAdsDiModule = module {
    single<AdProviderSdk> { AdProviderSdk.Huawei }
    // A factory, so every injection of TriviaAds builds a new HuaweiAds, while the other bindings
    // are single.
    factory<TriviaAds> { HuaweiAds(get(), get(), get()) }
    single<TriviaAdsInitializer> { HuaweiAdsInitializer(get()) }
    single<AdConsentManager> {
        HuaweiAdConsentManager(
            androidContext(),
            get(),
            get(),
            get()
        )
    }
}
