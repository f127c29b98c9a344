/*
 * A purchasable package's listing data: identity, pricing, item counts, expiry, an optional
 * precondition and a popup schedule.
 */
package trivia.feature.purchase_packages.domain.model

import java.math.BigDecimal

/**
 * Only title, packageId and packageType are non-null, so price, currency and every count may be
 * absent.
 */
data class PurchasePackage(
    val title: String,
    val packageId: String,
    val packageType: PurchasePackageType,
    val price: BigDecimal?,
    val currency: String?,
    val discount: Int?,
    val oldPrice: BigDecimal?,
    val extraHealthCount: Long?,
    val doubleAnswerCount: Long?,
    val passCount: Long?,
    val vipTicketCount: Long?,
    val diamondCount: Long?,
    val coinCount: Long?,
    val expireTime: Long?,
    val precondition: PurchasePackagePrecondition?,
    val popupPeriod: PopupPeriod?,
)
