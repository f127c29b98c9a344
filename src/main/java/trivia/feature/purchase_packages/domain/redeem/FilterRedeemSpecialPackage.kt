/*
 * Narrows a list of special redeem packages to those still on offer. It first drops packages past
 * their own expiry. It then prunes expired stored redeem entries from the repository, and removes
 * the ids taken from the remaining entries. The call runs on the IO dispatcher and has side
 * effects: expired stored keys are deleted while it filters.
 */
package trivia.feature.purchase_packages.domain.redeem

import kotlinx.coroutines.withContext
import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.encryption.Base64Helper
import trivia.library.core.providers.DispatcherProvider

class FilterRedeemSpecialPackage(
    private val dispatcherProvider: DispatcherProvider,
    private val base64Helper: Base64Helper,
    private val offsetContainer: OffsetContainer,
    private val redeemPackageRepository: RedeemPackageRepository
) {

    suspend fun filterSpecialPackages(specialPackages: List<PurchasePackage>): List<PurchasePackage> {
        return withContext(dispatcherProvider.io()) {
            val specialPackagesCount = specialPackages.size
            // An empty input returns at once, so the repository is not read and no stored keys are
            // pruned.
            if (specialPackagesCount == 0) return@withContext emptyList()
            // A package with a null or non-positive expireTime never expires. For example, with
            // now=1000, expireTime 900 is dropped, while 0 and 1500 are kept.
            val activeSpecialPackageIds = specialPackages.mapNotNull {
                val expiredTime = it.expireTime
                if (expiredTime != null && expiredTime > 0) {
                    if (offsetContainer.currentTimeMillis() < expiredTime) {
                        it.packageId
                    } else {
                        null
                    }
                } else {
                    it.packageId
                }
            }
            val redeemPackages = redeemPackageRepository.getLocalRedeemSpecialPackages()

            // Drop stored redeem entries whose time has passed, clearing them from the repository
            val packages = redeemPackages.filter {
                // A stored value of zero or less is kept forever and never removed.
                if (it.value > 0) {
                    val isExpired = offsetContainer.currentTimeMillis() >= it.value
                    if (isExpired) {
                        redeemPackageRepository.removeRedeemKey(it.key)
                    }
                    isExpired.not()
                } else {
                    true
                }
            }
            // Each remaining key is decoded and its first character is dropped, and blank results
            // are ignored.
            val redeemPackageIds = packages.keys.map {
                base64Helper.decode(it)?.drop(1).orEmpty()
            }.filter { it.isNotBlank() }

            val filteredPackageIds = activeSpecialPackageIds.minus(redeemPackageIds)

            // The output keeps the input order and any duplicates. Expiry is checked again with a
            // fresh clock reading, which also drops an expired package that shares an id with an
            // active one.
            specialPackages.filter { it.packageId in filteredPackageIds }.filter {
                val expiredTime = it.expireTime
                (expiredTime != null && expiredTime > 0 && (offsetContainer.currentTimeMillis() >= expiredTime)).not()
            }
        }
    }
}
