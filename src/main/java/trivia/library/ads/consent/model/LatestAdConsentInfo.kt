package trivia.library.ads.consent.model

/**
 * The consent state an ad SDK last reported. AdMob fills the form and EEA fields, Huawei the
 * given/success fields and its partner list.
 */
data class LatestAdConsentInfo(
    val isConsentNeeded: Boolean = false,
    val isUserFormPresent: Boolean = false,
    val isUserCountryInEEA: Boolean = false,
    val consentStatus: AdConsentStatus = AdConsentStatus.UNKNOWN,
    val consentGiven: Boolean = false,
    val requiresConsent: Boolean = false,
    val success: Boolean = false,
    val vendors: List<AdProviderForConsent>? = null,
) {
    // Huawei's manager gives, in AdMob's places, consentGiven for a consent still to be asked and
    // success for a consent the SDK needs (requiresConsent, in the form's place, stays false: no SDK form).
    fun isConsentRequired(): Boolean = isConsentNeeded || consentGiven

    fun isFormAvailable(): Boolean = isUserFormPresent

    fun isGdprApplicable(): Boolean = isUserCountryInEEA || success

    fun consentStatus(): AdConsentStatus = consentStatus
}
