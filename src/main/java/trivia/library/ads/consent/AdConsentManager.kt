package trivia.library.ads.consent

import android.app.Activity
import trivia.library.ads.consent.model.AdConsentStatus
import trivia.library.ads.consent.model.LatestAdConsentInfo

/**
 * The ad SDK's user consent: its latest state, its own form, and the user's choice.
 */
interface AdConsentManager {
    fun onActivityPause(screenHost: Activity) {}

    fun onActivityResume(screenHost: Activity) {}

    fun onScreenCreated(screenHost: Activity) {}

    fun onScreenDestroyed(screenHost: Activity) {}

    fun gatherConsent(screenHost: Activity) {}

    suspend fun getLatestConsentInfo(screenHost: Activity): LatestAdConsentInfo

    suspend fun updateConsentStatus(consentStatus: AdConsentStatus)

    /** Shows the SDK's consent form; false when it has none. */
    suspend fun showConsentForm(screenHost: Activity, onDismiss: (AdConsentStatus) -> Unit): Boolean = false

    suspend fun showPrivacyOptions(screenHost: Activity, onDismissAction: (Boolean) -> Unit = {}): Boolean = false
}
