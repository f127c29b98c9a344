/*
 * Declares the source of mixed packages: an optional title, an optional popup package, and contest
 * packages wrapped in an Outcome holding data or an error.
 */
package trivia.feature.purchase_packages.domain.mixed

import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.feature.purchase_packages.domain.model.mixed.ContestMixedPackages
import trivia.library.core.wrapper.Outcome

interface MixedPackageRepository {
    /** The sticky offer's title, or null. */
    suspend fun getAllMixedPackages(): String?
    suspend fun getPopupPackage(): PurchasePackage?
    suspend fun getContestPackages(): Outcome<ContestMixedPackages>
}
