// Stand-in for the Google Mobile Ads SDK's rewarded ad (see com.google.android.gms.ads.MobileAds):
// it loads at once and, shown, opens, grants one reward of the ad unit and closes.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.ResponseInfo

class RewardItem(val amount: Int, val type: String)

class RewardedAd private constructor(val adUnitId: String) {
    val responseInfo = ResponseInfo()
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity, rewardListener: OnUserEarnedRewardListener) {
        MobileAds.onMain {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            rewardListener.onUserEarnedReward(RewardItem(1, "reward"))
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            MobileAds.onMain { callback.onAdLoaded(RewardedAd(adUnitId)) }
        }
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
