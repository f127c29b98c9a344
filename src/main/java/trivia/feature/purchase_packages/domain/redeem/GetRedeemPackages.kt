/*
 * Loads the shop's redeem packages and replaces the special packages with
 * FilterRedeemSpecialPackage's result.
 */
package trivia.feature.purchase_packages.domain.redeem

import trivia.feature.purchase_packages.domain.model.redeem.ShopRedeemPackages
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.map

class GetRedeemPackages(
    private val redeemPackageRepository: RedeemPackageRepository,
    private val filterRedeemSpecialPackage: FilterRedeemSpecialPackage
) {

    suspend fun fetchRedeemPackages(): Outcome<ShopRedeemPackages> {
        return redeemPackageRepository
            .getRedeemPackages()
            .map { shopRedeemPackages ->
                val filteredSpecialPackages =
                    filterRedeemSpecialPackage.filterSpecialPackages(shopRedeemPackages.specialPackages)
                // An error Outcome passes through unchanged, and on success only specialPackages
                // differs from the loaded value.
                shopRedeemPackages.copy(specialPackages = filteredSpecialPackages)
            }
    }
}
