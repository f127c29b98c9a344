package trivia.feature.purchase_packages.domain.redeem

import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.feature.purchase_packages.domain.model.redeem.ShopRedeemPackages
import trivia.library.core.wrapper.Outcome

interface RedeemPackageRepository {

    /**
     * The key is the encoded form built in BoughtRedeemPackage. The value is an expiry in
     * milliseconds.
     */
    suspend fun saveRedeemTimestamp(key: String, value: Long)

    /**
     * Callers treat null as 0.
     */
    suspend fun getRedeemTime(): Long?

    suspend fun getShopRedeemPackages(): Outcome<ShopRedeemPackages>

    suspend fun getPackageById(packageId: String): PurchasePackage?

    suspend fun getSpecialPackages(): Outcome<List<PurchasePackage>>

    /**
     * Maps stored keys to expiry times. Values of 0 or less are treated as never expiring.
     */
    suspend fun getRedeemTimestamps(): Map<String, Long>

    suspend fun clearExpiredKey(key: String)
}
