/*
 * Chooses one special package for a popup. It uses the new-user in-app package when the in-app
 * repository allows one and returns it. Otherwise it uses the mixed repository's popup package,
 * but only if that package survives the mixed filter.
 */
package trivia.feature.purchase_packages.domain.mixed

import trivia.feature.purchase_packages.domain.in_app.InAppPackageRepository
import trivia.feature.purchase_packages.domain.model.PurchasePackage

class GetPopupMixedSpecialPackage(
    private val mixedPackageRepository: MixedPackageRepository,
    private val inAppPackageRepository: InAppPackageRepository,
    private val filterMixedSpecialPackage: FilterMixedSpecialPackage
)  {

    suspend fun fetchPopupPackage(): PurchasePackage? {
        val inAppPackages = inAppPackageRepository.canBuyNewUserPackage()

        // Prefer the in-app popup package; otherwise fall back to the mixed one.
        if(inAppPackages) {
            val iapPopup = inAppPackageRepository.getNewUserSpecialPackage()

            if(iapPopup != null) {
                // The in-app popup is returned without going through the mixed filter.
                return iapPopup
            }
        }

        // With no mixed popup the result is null and the filter is never called.
        val redeemPopup = mixedPackageRepository.getPopupPackage() ?: return null

        val filteredRedeemSpecials = filterMixedSpecialPackage.filterSpecialPackages(listOf(redeemPopup))
        // Filtering a one-item list yields that item or nothing, so a rejected popup gives null.
        return filteredRedeemSpecials.getOrNull(0)
    }
}
