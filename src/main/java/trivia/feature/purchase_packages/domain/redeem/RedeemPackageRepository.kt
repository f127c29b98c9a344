/*
 * Data source for redeem packages, both from the shop and from local storage of used specials, as
 * the redeem use cases call it.
 */
package trivia.feature.purchase_packages.domain.redeem

import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.feature.purchase_packages.domain.model.redeem.ShopRedeemPackages
import trivia.library.core.wrapper.Outcome

interface RedeemPackageRepository {

    /**
     * key is the Base64-encoded key built by BoughtRedeemPackage, and timestamp is the expiry
     * stored under it.
     */
    suspend fun persistRedeemSpecialPackage(key: String, timestamp: Long)

    suspend fun getRedeemTime(): Long

    suspend fun getRedeemPackages(): Outcome<ShopRedeemPackages>

    suspend fun getRedeemSpecialPackageDetail(packageId: String): PurchasePackage?

    suspend fun getRedeemSpecialPackages(): Outcome<List<PurchasePackage>>

    /**
     * Maps stored encoded keys to expiry times, and callers treat a value of zero or less as never
     * expiring.
     */
    suspend fun getLocalRedeemSpecialPackages(): Map<String, Long>

    /**
     * Takes the same encoded key that is returned by getLocalRedeemSpecialPackages.
     */
    suspend fun removeRedeemKey(key: String)
}
