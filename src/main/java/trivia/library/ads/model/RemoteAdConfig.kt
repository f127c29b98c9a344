/*
 * Holds remote fullscreen ad settings and picks an ad unit id by provider SDK and ad kind. Admob
 * uses the non-null ids, Huawei the nullable ones. The availability checks build on getAdId and
 * treat null or blank ids as missing.
 */
package trivia.library.ads.model

data class RemoteAdConfig(
    val enabled: Boolean?,
    val type: FullscreenAdType?,
    val interstitialId: String,
    val rewardedId: String,
    val huaweiInterstitialId: String?,
    val huaweiRewardedId: String?,
) {
    /**
     * adType defaults to the configured type, so a null type yields null.
     */
    fun getAdId(providerSdk: AdProviderSdk, adType: FullscreenAdType? = type): String? {
        if (adType == null) return null
        return when (providerSdk) {
            AdProviderSdk.Admob -> when (adType) {
                FullscreenAdType.Interstitial -> interstitialId
                FullscreenAdType.Rewarded -> rewardedId
            }
            AdProviderSdk.Huawei -> when (adType) {
                FullscreenAdType.Interstitial -> huaweiInterstitialId
                FullscreenAdType.Rewarded -> huaweiRewardedId
            }
        }
    }

    fun isAdAvailable(providerSdk: AdProviderSdk): Boolean {
        // Uses the configured type; enabled must be exactly true, so null counts as off.
        return enabled == true && !getAdId(providerSdk).isNullOrBlank()
    }

    fun hasAdId(providerSdk: AdProviderSdk, adType: FullscreenAdType?): Boolean {
        return adType != null && !getAdId(providerSdk, adType).isNullOrBlank()
    }

    companion object {
        /**
         * Disabled, with blank Admob ids and no Huawei ids, so isAdAvailable is false for either
         * provider.
         */
        fun getDefault(): RemoteAdConfig = RemoteAdConfig(
            enabled = false,
            type = FullscreenAdType.Interstitial,
            interstitialId = "",
            rewardedId = "",
            huaweiInterstitialId = null,
            huaweiRewardedId = null,
        )
    }
}
