/*
 * Splits special packages by type and runs the in-app and redeem groups through their own filters.
 * It then keeps each original package that its type's filtered result still matches, so the output
 * keeps the input order and may only shrink.
 */
package trivia.feature.purchase_packages.domain.mixed

import trivia.feature.purchase_packages.domain.in_app.FilterInAppSpecialPackage
import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.feature.purchase_packages.domain.redeem.FilterRedeemSpecialPackage

class FilterMixedSpecialPackage(
    private val filterInAppSpecialPackage: FilterInAppSpecialPackage,
    private val filterRedeemSpecialPackage: FilterRedeemSpecialPackage
) {

    suspend fun filterSpecialPackages(
        specialPackages: List<PurchasePackage>
    ): List<PurchasePackage> {
        // Empty input returns at once, so neither type filter is called.
        if(specialPackages.isEmpty()) return listOf()

        val inAppSpecial = specialPackages.filter { it.packageType == PurchasePackageType.IN_APP }
        val filteredIAPSpecialPackages = filterInAppSpecialPackage(inAppSpecial)

        val redeemSpecial = specialPackages.filter { it.packageType == PurchasePackageType.REDEEM }
        val filteredRedeemSpecialPackages = filterRedeemSpecialPackage.filterSpecialPackages(redeemSpecial)

        // Keep only packages that passed their type-specific filter; subscriptions always pass.
        return specialPackages.filter {
            when(it.packageType) {
                // Matching uses contains rather than equality on packageId: a candidate passes if
                // any filtered package's id contains its id.
                PurchasePackageType.IN_APP -> filteredIAPSpecialPackages.any { sp ->
                    sp.packageId.contains(it.packageId)
                }
                PurchasePackageType.REDEEM -> filteredRedeemSpecialPackages.any { sp ->
                    sp.packageId.contains(it.packageId)
                }
                // This when is the lambda's value, so a new PurchasePackageType constant will not
                // compile until it is handled here.
                PurchasePackageType.IN_APP_SUBS -> true
            }
        }
    }
}
