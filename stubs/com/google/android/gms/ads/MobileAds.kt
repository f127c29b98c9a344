// Stand-in for the Google Mobile Ads SDK (AdMob; no registry serves it): a plain stand-in that lets
// the app's ad code run. Nothing goes to the network: ads "load" at once, show by reporting their
// opening, reward and closing through the app's callbacks.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        onMain { listener.onInitializationComplete(InitializationStatus(emptyMap<String, AdapterStatus>())) }
    }

    @JvmStatic
    fun setAppVolume(volume: Float) {}

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {}

    /** Runs on the main thread, as the SDK's callbacks do. */
    internal fun onMain(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }
}

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var testDeviceIds: List<String> = emptyList()
        fun setTestDeviceIds(ids: List<String>?) = apply { testDeviceIds = ids.orEmpty() }
        fun build() = RequestConfiguration(testDeviceIds)
    }
}

class AdRequest private constructor(val httpTimeoutMillis: Int) {
    class Builder {
        private var httpTimeoutMillis = 60_000
        fun setHttpTimeoutMillis(millis: Int) = apply { httpTimeoutMillis = millis }
        fun build() = AdRequest(httpTimeoutMillis)
    }
}

open class AdError(val code: Int, val message: String, val domain: String, val cause: AdError? = null)

class LoadAdError(code: Int, message: String, domain: String, val responseInfo: ResponseInfo?) :
    AdError(code, message, domain)

class AdapterResponseInfo(val adapterClassName: String) {
    override fun toString() = adapterClassName
}

class ResponseInfo(
    val mediationAdapterClassName: String? = null,
    val adapterResponses: List<AdapterResponseInfo> = emptyList(),
)

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: com.google.android.gms.ads.rewarded.RewardItem)
}
