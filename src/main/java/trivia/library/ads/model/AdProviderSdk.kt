package trivia.library.ads.model

/** The ad SDK the app runs with: AdMob on Google services, Huawei Ads on HMS. */
enum class AdProviderSdk {
    Admob,
    Huawei,
}
