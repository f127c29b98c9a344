// Stand-in for HUAWEI Ads Kit's consent SDK (ads-consent; no registry serves it): an ad partner as
// the consent update lists it.
package com.huawei.hms.ads.consent.bean

class AdProvider(
    var id: String?,
    var name: String?,
    var serviceArea: String?,
    var privacyPolicyUrl: String?,
) {
    fun valid(): Boolean = !id.isNullOrEmpty() && !name.isNullOrEmpty()
}
