package trivia.feature.purchase_packages.domain.model.mixed

import trivia.feature.purchase_packages.domain.model.PurchasePackage

/**
 * Holds only special and multi lists; the contest's single packages, asked for with the shop's, are its specials.
 */
data class ContestMixedPackages(
    val specialPackages: List<PurchasePackage>,
    val multiPackages: List<PurchasePackage>
) {
    val singlePackages: List<PurchasePackage> get() = specialPackages
}
