/*
 * The user's ad consent choice; LatestAdConsentInfo defaults to UNKNOWN.
 */
package trivia.library.ads.consent.model

enum class AdConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN,
}
