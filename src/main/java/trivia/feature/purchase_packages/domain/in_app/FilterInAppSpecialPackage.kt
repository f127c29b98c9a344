/*
 * Narrows a package list to the ones still on offer, working on the IO dispatcher. Allowed ids
 * come from three sources. The first is packages whose own expireTime is unset, non-positive or
 * still ahead. The second is ids decoded from locally stored special-package keys whose time has
 * not passed. The third is the new-user special package id when canBuyNewUserPackage returns
 * false. Input packages are then kept in order if their id is allowed and their own expireTime has
 * not passed.
 */
package trivia.feature.purchase_packages.domain.in_app

import javax.inject.Inject
import kotlinx.coroutines.withContext
import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.encryption.Base64Helper
import trivia.library.core.providers.DispatcherProvider

class FilterInAppSpecialPackage @Inject constructor(
    private val dispatcherProvider: DispatcherProvider,
    private val base64Helper: Base64Helper,
    private val offsetContainer: OffsetContainer,
    private val inAppPackageRepository: InAppPackageRepository,
) {
    suspend operator fun invoke(packages: List<PurchasePackage>) = withContext(dispatcherProvider.io()) {
        // Empty input returns at once without touching the repository.
        if (packages.isEmpty()) {
            emptyList()
        } else {
            val validTimePackages = packages.mapNotNull { purchasePackage ->
                val expireTime = purchasePackage.expireTime
                if (expireTime != null && expireTime > 0) {
                    if (offsetContainer.currentTimeMillis() < expireTime)
                        purchasePackage.packageId

                    else null
                } else purchasePackage.packageId
            }

            val purchasedSpecialPackages = inAppPackageRepository.canBuyNewUserPackage()
            val purchasesTimesList = inAppPackageRepository
                .getLocalInAppSpecialPackages()
                .filter { (key, value) ->
                    val isValid = !key.contains(NULLABLE_PLACE) && (value > 0 && offsetContainer.currentTimeMillis() < value || value <= 0)
                    // Expired stored entries are deleted while filtering, so this call writes to
                    // the repository.
                    if (!key.contains(NULLABLE_PLACE) && value > 0 && offsetContainer.currentTimeMillis() >= value) {
                        inAppPackageRepository.removeInAppKey(key)
                    }
                    isValid
                }.map { (key, _) ->
                    // Stored keys carry one appended character; drop it again
                    base64Helper.decode(key)?.dropLast(1) ?: ""

                }.filter { it.isNotBlank() }

            val validIds = validTimePackages + purchasesTimesList + if (purchasedSpecialPackages) {
                emptyList()
            } else {
                inAppPackageRepository.getNewUserSpecialPackage()?.let { listOf(it.packageId) } ?: emptyList()
            }

            packages.filter { packageInfo ->
                validIds.contains(packageInfo.packageId)
            }.mapNotNull {
                // Ids from storage can match a package whose own expireTime has passed, and this
                // check drops such a package.
                val expireTime = it.expireTime
                if (((expireTime != null
                            && expireTime > 0
                            && offsetContainer.currentTimeMillis() >= expireTime)
                            )
                ) {
                    null
                } else {
                    it
                }
            }
        }

    }
}
