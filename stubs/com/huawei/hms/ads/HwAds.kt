// Stand-in for HUAWEI Ads Kit (HMS ads-lite; no registry serves it): a plain stand-in that lets the
// app's ad code run. Nothing goes to the network: ads "load" at once, show by reporting their
// opening, reward and closing through the app's listeners.
package com.huawei.hms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object HwAds {
    private var requestOptions = RequestOptions(nonPersonalizedAd = null)

    @JvmStatic
    fun init(context: Context) {}

    @JvmStatic
    fun setVideoVolume(volume: Float) {}

    @JvmStatic
    fun getRequestOptions(): RequestOptions = requestOptions

    @JvmStatic
    fun setRequestOptions(options: RequestOptions) {
        requestOptions = options
    }

    /** Runs on the main thread, as the SDK's listeners do. */
    internal fun onMain(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }
}

class RequestOptions(val nonPersonalizedAd: Int?) {
    fun toBuilder() = Builder(nonPersonalizedAd)

    class Builder(private var nonPersonalizedAd: Int? = null) {
        fun setNonPersonalizedAd(value: Int) = apply { nonPersonalizedAd = value }
        fun build() = RequestOptions(nonPersonalizedAd)
    }
}

class AdParam private constructor() {
    class Builder {
        fun build() = AdParam()
    }
}

open class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdLeave() {}
    open fun onAdLoaded() {}
    open fun onAdFailed(errorCode: Int) {}
    open fun onAdOpened() {}
}

class InterstitialAd(private val context: Context) {
    var adId: String? = null
    var adListener: AdListener? = null
    var isLoaded: Boolean = false
        private set

    fun loadAd(param: AdParam) {
        HwAds.onMain {
            isLoaded = true
            adListener?.onAdLoaded()
        }
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        HwAds.onMain {
            adListener?.onAdOpened()
            adListener?.onAdClosed()
        }
    }
}
