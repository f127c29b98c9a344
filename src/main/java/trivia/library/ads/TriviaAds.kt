package trivia.library.ads

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import trivia.library.ads.model.InterstitialAdState
import trivia.library.ads.model.RewardedAdState

/**
 * Loads and shows fullscreen ads through one ad SDK (AdMob or Huawei). Loads report their states
 * through stateCallback; the Boolean results only say whether a load or show was started.
 */
interface TriviaAds {
    fun loadInterstitial(
        id: String,
        activity: Activity,
        coroutineScope: CoroutineScope,
        stateCallback: (String, InterstitialAdState) -> Unit,
        reusableAd: Any?
    ): Boolean

    fun showInterstitial(ad: Any, activity: Activity): Boolean

    fun loadRewarded(
        id: String,
        activity: Activity,
        coroutineScope: CoroutineScope,
        stateCallback: (String, RewardedAdState) -> Unit
    ): Boolean

    fun showRewarded(
        id: String,
        ad: Any,
        activity: Activity,
        stateCallback: (String, RewardedAdState) -> Unit
    ): Boolean
}
