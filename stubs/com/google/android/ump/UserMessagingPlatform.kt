// Stand-in for Google's User Messaging Platform (consent SDK; no registry serves it): a plain
// stand-in that lets the app's consent code run. No network: the consent information update
// succeeds and reports that no consent is required, and there is no consent form; with the system
// property "trivia.ad_consent_required" set to true it reports that consent is required (obtained
// once the form was answered), and its form is a plain dialog whose answer obtains the consent.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {
    private var consentInformation: ConsentInformation? = null

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation =
        consentInformation ?: ConsentInformation().also { consentInformation = it }

    @JvmStatic
    fun loadConsentForm(
        context: Context,
        onSuccess: ConsentForm.OnConsentFormLoadSuccessListener,
        onFailure: ConsentForm.OnConsentFormLoadFailureListener,
    ) {
        onMain {
            if (getConsentInformation(context).isConsentFormAvailable) onSuccess.onConsentFormLoadSuccess(ConsentForm())
            else onFailure.onConsentFormLoadFailure(FormError(1, "No consent form is available"))
        }
    }

    internal val consentRequired: Boolean
        get() = System.getProperty("trivia.ad_consent_required") == "true"

    internal fun onMain(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }
}

class FormError(val errorCode: Int, val message: String)

class ConsentInformation internal constructor() {
    var consentStatus: Int = ConsentStatus.UNKNOWN
        internal set

    val isConsentFormAvailable: Boolean
        get() = UserMessagingPlatform.consentRequired

    fun requestConsentInfoUpdate(
        activity: Activity,
        parameters: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    ) {
        UserMessagingPlatform.onMain {
            consentStatus = when {
                !UserMessagingPlatform.consentRequired -> ConsentStatus.NOT_REQUIRED
                consentStatus == ConsentStatus.OBTAINED -> ConsentStatus.OBTAINED
                else -> ConsentStatus.REQUIRED
            }
            onSuccess.onConsentInfoUpdateSuccess()
        }
    }

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }
}

class ConsentForm internal constructor() {
    /** Asks for consent to personalised ads; either answer obtains the consent (the status the real form leaves). */
    fun show(activity: Activity, onDismissed: OnConsentFormDismissedListener) {
        val answered = { _: android.content.DialogInterface, _: Int ->
            UserMessagingPlatform.getConsentInformation(activity).consentStatus = ConsentInformation.ConsentStatus.OBTAINED
            onDismissed.onConsentFormDismissed(null)
        }
        android.app.AlertDialog.Builder(activity)
            .setTitle("Your privacy")
            .setMessage("May this app's partners use your data to show you personalised ads?")
            .setPositiveButton("Consent", answered)
            .setNegativeButton("Do not consent", answered)
            .setCancelable(false)
            .show()
    }

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }

    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(form: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(error: FormError)
    }
}

class ConsentRequestParameters private constructor(
    val tagForUnderAgeOfConsent: Boolean,
    val consentDebugSettings: ConsentDebugSettings?,
) {
    class Builder {
        private var underAge = false
        private var debugSettings: ConsentDebugSettings? = null
        fun setTagForUnderAgeOfConsent(value: Boolean) = apply { underAge = value }
        fun setConsentDebugSettings(settings: ConsentDebugSettings?) = apply { debugSettings = settings }
        fun build() = ConsentRequestParameters(underAge, debugSettings)
    }
}

class ConsentDebugSettings private constructor(val debugGeography: Int, val testDeviceHashedIds: List<String>) {
    class Builder(context: Context) {
        private var geography = 0
        private val ids = mutableListOf<String>()
        fun setDebugGeography(geography: Int) = apply { this.geography = geography }
        fun addTestDeviceHashedId(id: String) = apply { ids += id }
        fun build() = ConsentDebugSettings(geography, ids.toList())
    }
}
