// Stand-in for HUAWEI Ads Kit's consent SDK (ads-consent; no registry serves it): a plain stand-in
// that lets the app's consent code run. No network: the consent update succeeds, says that consent
// is needed only when the debug setting asks for it, and keeps the status the app sets.
package com.huawei.hms.ads.consent.inter

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.huawei.hms.ads.consent.bean.AdProvider
import com.huawei.hms.ads.consent.constant.ConsentStatus
import com.huawei.hms.ads.consent.constant.DebugNeedConsent

interface ConsentUpdateListener {
    fun onSuccess(consentStatus: ConsentStatus, isNeedConsent: Boolean, adProviders: MutableList<AdProvider>?)
    fun onFail(errorDescription: String?)
}

class Consent private constructor() {
    private var status = ConsentStatus.UNKNOWN
    private var debugNeedConsent = DebugNeedConsent.DEBUG_DEFAULT
    private val testDeviceIds = mutableListOf<String>()

    /** This device's id for test ads. */
    val testDeviceId: String
        get() = "stand-in-device"

    fun addTestDeviceId(id: String) {
        testDeviceIds += id
    }

    fun setDebugNeedConsent(value: DebugNeedConsent) {
        debugNeedConsent = value
    }

    fun setUnderAgeOfPromise(underAge: Boolean) {}

    fun setConsentStatus(status: ConsentStatus) {
        this.status = status
    }

    fun requestConsentUpdate(listener: ConsentUpdateListener) {
        val needConsent = debugNeedConsent == DebugNeedConsent.DEBUG_NEED_CONSENT
        Handler(Looper.getMainLooper()).post { listener.onSuccess(status, needConsent, mutableListOf()) }
    }

    companion object {
        private var instance: Consent? = null

        @JvmStatic
        fun getInstance(context: Context): Consent = instance ?: Consent().also { instance = it }
    }
}
