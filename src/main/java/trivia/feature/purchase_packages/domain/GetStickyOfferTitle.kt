/*
 * Suspending use case whose invoke simply returns the mixed package repository's
 * getAllMixedPackages result.
 */
package trivia.feature.purchase_packages.domain

import trivia.feature.purchase_packages.domain.mixed.MixedPackageRepository

class GetStickyOfferTitle(
    private val mixedPackageRepository: MixedPackageRepository
) {
    suspend operator fun invoke() = mixedPackageRepository.getAllMixedPackages()

}
