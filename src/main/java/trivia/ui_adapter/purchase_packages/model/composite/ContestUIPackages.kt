/*
 * Groups the special and multi packages of a contest screen as UI models.
 */
package trivia.ui_adapter.purchase_packages.model.composite

import trivia.ui_adapter.purchase_packages.model.MultiPackageUIModel

data class ContestUIPackages(
    val specialPackages: List<MultiPackageUIModel>,
    val multiPackages: List<MultiPackageUIModel>
)
