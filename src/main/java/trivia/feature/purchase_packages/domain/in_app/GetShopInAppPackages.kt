/*
 * Loads the shop's in-app packages and returns a copy in which only the special packages have
 * passed through filterInAppSpecialPackage. All other fields of the loaded value are copied over
 * unchanged.
 */
package trivia.feature.purchase_packages.domain.in_app

import trivia.feature.purchase_packages.domain.model.in_app.ShopInAppPackages
import trivia.library.core.wrapper.Outcome

class GetShopInAppPackages(
    private val inAppPackageRepository: InAppPackageRepository,
    private val filterInAppSpecialPackage: FilterInAppSpecialPackage,
) {
    suspend fun getShopInAppPackages(): Outcome<ShopInAppPackages> {

        val result = inAppPackageRepository.getShopInAppPackages()
        // On failure a new Error is built that carries the same failureType, so callers never see
        // the repository's data.
        when (result) {
            is Outcome.Error -> return Outcome.Error(result.failureType)
            is Outcome.Success -> {
                val data = result.data

                val specialPackages =
                    filterInAppSpecialPackage(data.specialPackages)

                val shopPackages = data.copy(
                    specialPackages = specialPackages
                )

                return Outcome.Success(shopPackages)
            }
        }
    }
}
