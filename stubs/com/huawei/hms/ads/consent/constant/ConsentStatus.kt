// Stand-in for HUAWEI Ads Kit's consent SDK (see com.huawei.hms.ads.consent.inter.Consent).
package com.huawei.hms.ads.consent.constant

enum class ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN,
}

enum class DebugNeedConsent {
    DEBUG_DEFAULT,
    DEBUG_NOT_NEED_CONSENT,
    DEBUG_NEED_CONSENT,
}
