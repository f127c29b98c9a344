/*
 * Defines the two fullscreen ad kinds and a reward check on them.
 */
package trivia.library.ads.model

enum class FullscreenAdType {
    Interstitial,
    Rewarded,
}

/**
 * Interstitial is always true; Rewarded is true only with a non-null reward.
 */
fun FullscreenAdType.isRewardedWithRewardObject(reward: AdReward?): Boolean {
    return when (this) {
        FullscreenAdType.Interstitial -> true
        FullscreenAdType.Rewarded -> reward != null
    }
}
