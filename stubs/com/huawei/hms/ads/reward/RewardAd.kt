// Stand-in for HUAWEI Ads Kit's rewarded ad (see com.huawei.hms.ads.HwAds): it loads at once and,
// shown, opens, grants one reward and closes.
package com.huawei.hms.ads.reward

import android.app.Activity
import android.content.Context
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.HwAds

class Reward(val name: String, val amount: Int)

open class RewardAdLoadListener {
    open fun onRewardedLoaded() {}
    open fun onRewardAdFailedToLoad(errorCode: Int) {}
}

open class RewardAdStatusListener {
    open fun onRewardAdClosed() {}
    open fun onRewardAdFailedToShow(errorCode: Int) {}
    open fun onRewardAdOpened() {}
    open fun onRewarded(reward: Reward?) {}
}

class RewardAd(private val context: Context, val adId: String) {
    var isLoaded: Boolean = false
        private set

    /**
     * The AdParam is ignored and nothing is requested, whereas the real SDK fetches an ad over the
     * network and can report a load failure, which never happens here.
     */
    fun loadAd(param: AdParam, listener: RewardAdLoadListener) {
        HwAds.onMain {
            isLoaded = true
            listener.onRewardedLoaded()
        }
    }

    fun show(activity: Activity, listener: RewardAdStatusListener) {
        if (!isLoaded) {
            HwAds.onMain { listener.onRewardAdFailedToShow(2) }
            return
        }
        isLoaded = false
        HwAds.onMain {
            listener.onRewardAdOpened()
            listener.onRewarded(Reward("reward", 1))
            listener.onRewardAdClosed()
        }
    }
}
