// Stand-in for the Google Mobile Ads SDK's interstitial ad (see com.google.android.gms.ads.MobileAds):
// it loads at once and, shown, opens and closes through its full-screen callback.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.ResponseInfo

class InterstitialAd private constructor(val adUnitId: String) {
    val responseInfo = ResponseInfo()
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        MobileAds.onMain {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            MobileAds.onMain { callback.onAdLoaded(InterstitialAd(adUnitId)) }
        }
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
