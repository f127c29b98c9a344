package trivia.library.ads.consent.model

/**
 * An ad partner listed in the consent dialog.
 */
data class AdProviderForConsent(
    val id: String,
    val name: String,
    val serviceArea: String,
    val privacyPolicyUrl: String,
) {
    val url: String
        get() = privacyPolicyUrl
}
