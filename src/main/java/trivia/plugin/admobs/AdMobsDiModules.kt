/*
 * Registers the AdMob implementations behind the app's ad interfaces in a Koin module. The
 * provider marker, initializer and consent manager are singletons, while every TriviaAds request
 * builds a fresh GoogleAds.
 */
package trivia.plugin.admobs

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import trivia.library.ads.TriviaAds
import trivia.library.ads.TriviaAdsInitializer
import trivia.library.ads.consent.AdConsentManager
import trivia.library.ads.model.AdProviderSdk
import trivia.plugin.admobs.consent.AdmobConsentManager

val adMobsDiModule: Module = module {
    single<AdProviderSdk> { AdProviderSdk.Admob }
    factory<TriviaAds> { GoogleAds(get(), get(), get()) }
    single<TriviaAdsInitializer> { GoogleAdsInitializer(get(), get()) }
    single<AdConsentManager> {
        AdmobConsentManager(
            androidContext(),
            get(),
            get(),
            get()
        )
    }
}
