/*
 * Turns an ad type and a numeric error code into a fixed readable message. The message is computed
 * once, in init, and its setter is private, so nothing else can change it. It is declared outside
 * the constructor, so data-class equals, hashCode and toString ignore it.
 */
package trivia.plugin.huawei_ads.model

data class HuaweiAdsError(val errorCode: Int?, val type: HuaweiAdsType) {
    var message: String = ""
        private set

    init {
        // A type with no branch of its own, and a null errorCode in either branch, both end up as
        // "Undefined error."
        when(type) {
            HuaweiAdsType.REWARDED -> {
                // Codes mean different things per type: code 3 is "played in the background" for
                // REWARDED but "no available ad assets" for INTERSTITIAL.
                message = when (errorCode) {
                    0 -> "Internal error."
                    1 -> "Duplicate ad."
                    2 -> "The ad has not been loaded."
                    3 -> "The rewarded ad is played in the background."
                    else -> "Undefined error."
                }
            }
            HuaweiAdsType.INTERSTITIAL -> {
                message = when (errorCode) {
                    0 -> "Internal error."
                    1 -> "Invalid ad request. For example, the ad slot ID is not set or the banner ad size is invalid."
                    2 -> "Failed to send the ad request due to a network connection error."
                    3 -> "The ad request is sent successfully, but the server returns a response indicating no available ad assets."
                    4 -> "The ad is being loaded and cannot be requested again."
                    5 -> "The API version is not supported by HUAWEI Ads Kit."
                    6 -> "The banner ad has expired."
                    7 -> "The banner ad task is removed."
                    8 -> "The HMS Core (APK) version does not support the setting of AppInfo."
                    else -> "Undefined error."
                }
            }
            else -> message = "Undefined error."
        }
    }

}
