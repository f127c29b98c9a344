/*
 * Holds the shop's redeem packages in special, multi and single lists, the same shape as
 * ShopInAppPackages.
 */
package trivia.feature.purchase_packages.domain.model.redeem

import trivia.feature.purchase_packages.domain.model.PurchasePackage

data class ShopRedeemPackages(
    val specialPackages: List<PurchasePackage>,
    val multiPackages: List<PurchasePackage>,
    val singlePackages: List<PurchasePackage>
)
