package trivia.feature.purchase_packages.domain.model.mixed

import trivia.feature.purchase_packages.domain.model.PurchasePackage

/**
 * Holds only special and multi lists, with no single list unlike the shop models.
 */
data class ContestMixedPackages(
    val specialPackages: List<PurchasePackage>,
    val multiPackages: List<PurchasePackage>,
    val singlePackages: List<PurchasePackage> = emptyList()
)
