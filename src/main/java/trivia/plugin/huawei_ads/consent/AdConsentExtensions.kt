/*
 * Maps consent statuses both ways between the HUAWEI Ads consent SDK and the library's own model,
 * and copies an SDK ad provider into the library's provider record.
 */
package trivia.plugin.huawei_ads.consent

import com.huawei.hms.ads.consent.bean.AdProvider
import com.huawei.hms.ads.consent.constant.ConsentStatus
import trivia.library.ads.consent.model.AdConsentStatus
import trivia.library.ads.consent.model.AdProviderForConsent

/**
 * Extension functions to convert between HUAWEI Ads library and lib. models.
 */

fun ConsentStatus.toAdConsentStatus(): AdConsentStatus {
  // Each constant maps to the one with the same name, and there is no else branch, so a constant
  // outside these three has no mapping here.
  return when (this) {
    ConsentStatus.PERSONALIZED -> AdConsentStatus.PERSONALIZED
    ConsentStatus.NON_PERSONALIZED -> AdConsentStatus.NON_PERSONALIZED
    ConsentStatus.UNKNOWN -> AdConsentStatus.UNKNOWN
  }
}

fun AdConsentStatus.toConsentStatus(): ConsentStatus {
  return when (this) {
    AdConsentStatus.PERSONALIZED -> ConsentStatus.PERSONALIZED
    AdConsentStatus.NON_PERSONALIZED -> ConsentStatus.NON_PERSONALIZED
    AdConsentStatus.UNKNOWN -> ConsentStatus.UNKNOWN
  }
}

fun AdProvider.toAdProviderForConsent(): AdProviderForConsent {
  // Any null field from the SDK becomes an empty string, so all four fields get a non-null value.
  return AdProviderForConsent(
    id = this.id ?: "",
    name = this.name ?: "",
    serviceArea = this.serviceArea ?: "",
    privacyPolicyUrl = this.privacyPolicyUrl ?: ""
  )
}
