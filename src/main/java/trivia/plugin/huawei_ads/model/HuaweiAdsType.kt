package trivia.plugin.huawei_ads.model

/** The HUAWEI ad kinds whose error codes HuaweiAdsError explains. */
enum class HuaweiAdsType {
    INTERSTITIAL,
    REWARDED,
}
