/*
 * Inputs to start a purchase; unlike PurchasePackage, price is non-null and a subOfferToken is
 * added.
 */
package trivia.feature.purchase_packages.domain.model

import java.math.BigDecimal

data class StartPurchaseModel (
    val title: String,
    val packageId: String,
    val packageType: PurchasePackageType,
    val price: BigDecimal,
    val precondition: PurchasePackagePrecondition?,
    val subOfferToken: String?,
)
