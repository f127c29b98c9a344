/*
 * Builds the list of store product ids for one product type by loading every in-app package from
 * the repository and keeping the ids whose package type matches. The work runs on the io
 * dispatcher. A repository error yields an empty list, so callers get the same result for a
 * failure as for no matching packages.
 */
package trivia.feature.purchase_packages.domain.in_app

import kotlinx.coroutines.withContext
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.Outcome
import trivia.library.in_app_purchase_models.ProductType

class GetInAppPackageIds(
    private val inAppPackageRepository: InAppPackageRepository,
    private val dispatcherProvider: DispatcherProvider
) {
    suspend fun getPackageIds(productType: ProductType): List<String> =
        withContext(dispatcherProvider.io()) {

            // Only packages whose type equals this value add ids below, so a Subscription request
            // never returns ids of one-off IN_APP packages.
            val purchasePackageType: PurchasePackageType = when (productType) {
                ProductType.InApp -> PurchasePackageType.IN_APP
                ProductType.Subscription -> PurchasePackageType.IN_APP_SUBS
            }

            val result = inAppPackageRepository.getInAppPackages()
            val allInAppPackages = when (result) {
                is Outcome.Error -> return@withContext emptyList()
                is Outcome.Success -> result.data
            }

            // Collects the distinct ids of every package of the requested type, keeping first-seen order
            mutableSetOf<String>().apply {
                // Sources are read in this order: shop special, multi and single, then contest
                // single and multi, then the popup. An id listed in both shop single and contest
                // multi appears once, in its shop single position.
                allInAppPackages.shopInAppPackages.specialPackages.forEach {
                    if (it.packageType == purchasePackageType) add(it.packageId)
                }
                allInAppPackages.shopInAppPackages.multiPackages.forEach {
                    if (it.packageType == purchasePackageType) add(it.packageId)
                }
                allInAppPackages.shopInAppPackages.singlePackages.forEach {
                    if (it.packageType == purchasePackageType) add(it.packageId)
                }
                allInAppPackages.contestInAppPackages.singlePackages.forEach {
                    if (it.packageType == purchasePackageType) add(it.packageId)
                }
                allInAppPackages.contestInAppPackages.multiPackages.forEach {
                    if (it.packageType == purchasePackageType) add(it.packageId)
                }
                // The popup package is optional and adds nothing when it is null.
                allInAppPackages.popupInAppSpecialPackage?.let {
                    if (it.packageType == purchasePackageType) add(it.packageId)
                }
            }.toList()

        }
}
