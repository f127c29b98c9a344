/*
 * Declares the ad consent operations and a shared noAds flag that is visible across threads.
 */
package trivia.flow.core.ad

import android.app.Activity

interface AdConsentContainer {
    companion object{
        @Volatile
        var noAds: Boolean = false
    }

    fun gatherConsent(screenHost: Activity)

    fun showPrivacyOptions(screenHost: Activity)

    fun getLatestAdConsent(triggeredByUser: Boolean)
}
