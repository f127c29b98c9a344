/*
 * Maps in-app shop packages into UI lists. The special and multi lists are converted one to one,
 * keeping order.
 */
package trivia.ui_adapter.purchase_packages.model.composite

import trivia.feature.purchase_packages.domain.model.in_app.ShopInAppPackages
import trivia.ui_adapter.purchase_packages.model.toMultiPackageUIModel
import trivia.ui_adapter.purchase_packages.model.toSinglePackageUIModel

// exclude singlePackages with wildcardType null
fun ShopInAppPackages.toShopUIPackages(): ShopUIPackages {
    // Single packages with no positive wildcard count get a null type and are dropped after
    // mapping.
    return ShopUIPackages(
        specialPackages = specialPackages.map { it.toMultiPackageUIModel() },
        multiPackages = multiPackages.map { it.toMultiPackageUIModel() },
        singlePackages = singlePackages.map { it.toSinglePackageUIModel() }.filter { it.wildcardType != null }
    )
}
