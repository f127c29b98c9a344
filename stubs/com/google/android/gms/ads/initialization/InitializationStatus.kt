// Stand-in for the Google Mobile Ads SDK's start status (see com.google.android.gms.ads.MobileAds).
package com.google.android.gms.ads.initialization

class AdapterStatus(val description: String)

class InitializationStatus(val adapterStatusMap: Map<String, AdapterStatus>)

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
