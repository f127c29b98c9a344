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
    fun isConsentRequired(): Boolean = isConsentNeeded || requiresConsent

    fun isFormAvailable(): Boolean = isUserFormPresent

    fun isGdprApplicable(): Boolean = isUserCountryInEEA

    fun consentStatus(): AdConsentStatus = consentStatus
}
