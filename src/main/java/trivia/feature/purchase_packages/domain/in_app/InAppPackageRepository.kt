package trivia.feature.purchase_packages.domain.in_app

import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.feature.purchase_packages.domain.model.in_app.AllInAppPackages
import trivia.feature.purchase_packages.domain.model.in_app.ShopInAppPackages
import trivia.library.core.wrapper.Outcome

interface InAppPackageRepository {

    /**
     * Failures come back as Outcome.Error rather than being thrown; GetInAppPackageIds maps them
     * to an empty list.
     */
    suspend fun getInAppPackages(): Outcome<AllInAppPackages>

    suspend fun getInAppSpecialPackages(): Outcome<List<PurchasePackage>>

    suspend fun getShopInAppPackages(): Outcome<ShopInAppPackages>

    suspend fun isVodafoneClient(authorization: String?): Outcome<Boolean>

    /** How long (ms) a bought special package stays hidden. */
    suspend fun fetchPackages(): Long

    suspend fun getInAppSpecialPackageDetail(packageId: String?): PurchasePackage?

    suspend fun persistInAppSpecialPackage(key: String, value: Long)

    /**
     * This reads values written by persistInAppSpecialPackage. The start time stored there still
     * carries the fixed offset added on save.
     */
    suspend fun getLocalInAppSpecialPackages(): Map<String, Long>

    suspend fun removeInAppKey(key: String)

    suspend fun canBuyNewUserPackage(): Boolean

    suspend fun getNewUserSpecialPackage(): PurchasePackage?
}
