/*
 * Bundles the shop's in-app lists, the contest's mixed lists (whose singles are its specials) and
 * a nullable popup special package.
 */
package trivia.feature.purchase_packages.domain.model.in_app

import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.feature.purchase_packages.domain.model.mixed.ContestMixedPackages

data class AllInAppPackages(
    val shopInAppPackages: ShopInAppPackages,
    val contestInAppPackages: ContestMixedPackages,
    val popupInAppSpecialPackage: PurchasePackage?
)
