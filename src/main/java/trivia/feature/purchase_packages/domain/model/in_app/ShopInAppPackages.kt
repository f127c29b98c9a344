/*
 * Holds the shop's in-app packages in three separate lists: special, multi and single packages.
 */
package trivia.feature.purchase_packages.domain.model.in_app

import trivia.feature.purchase_packages.domain.model.PurchasePackage

data class ShopInAppPackages(
    val specialPackages: List<PurchasePackage>,
    val multiPackages: List<PurchasePackage>,
    val singlePackages: List<PurchasePackage>
)
