/*
 * Holds the redeem shop's three package lists, special, multi and single, in UI form.
 */
package trivia.ui_adapter.purchase_packages.model.composite

import trivia.ui_adapter.purchase_packages.model.MultiPackageUIModel
import trivia.ui_adapter.purchase_packages.model.SinglePackageUIModel

data class ShopRedeemUIPackages(
    val specialPackages: List<MultiPackageUIModel>,
    val multiPackages: List<MultiPackageUIModel>,
    val singlePackages: List<SinglePackageUIModel>
)
