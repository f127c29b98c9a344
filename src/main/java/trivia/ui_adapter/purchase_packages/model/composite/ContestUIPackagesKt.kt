/*
 * Maps contest mixed packages to their UI form, converting each list element by element while
 * keeping order and size.
 */
package trivia.ui_adapter.purchase_packages.model.composite

import trivia.feature.purchase_packages.domain.model.mixed.ContestMixedPackages
import trivia.ui_adapter.purchase_packages.model.toMultiPackageUIModel

fun ContestMixedPackages.toContestUIPackages(): ContestUIPackages {
    return ContestUIPackages(
        specialPackages = specialPackages.map { it.toMultiPackageUIModel() },
        multiPackages = multiPackages.map { it.toMultiPackageUIModel() },
    )
}
