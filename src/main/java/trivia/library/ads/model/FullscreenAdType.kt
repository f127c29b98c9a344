package trivia.library.ads.model

/**
 * Interstitials always pass; rewarded ads pass only when a reward arrived.
 */
fun FullscreenAdType.isSatisfiedBy(reward: AdReward?): Boolean {
    return when (this) {
        FullscreenAdType.Interstitial -> true
        FullscreenAdType.Rewarded -> reward != null
    }
}
