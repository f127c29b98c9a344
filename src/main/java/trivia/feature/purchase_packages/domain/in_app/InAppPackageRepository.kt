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
    suspend fun getAllInAppPackages(): Outcome<AllInAppPackages>

    suspend fun getSpecialPackages(): Outcome<List<PurchasePackage>>

    suspend fun getShopInAppPackages(): Outcome<ShopInAppPackages>

    suspend fun getPackagesByAuthorization(authorization: String): Outcome<Boolean>

    suspend fun refreshInAppPackages(): Any?

    suspend fun getPackageById(packageId: String): Any?

    suspend fun getContestInAppPackages(): Any?

    suspend fun saveLongValue(key: String, value: Long)

    /**
     * This reads values written by saveLongValue. The start time stored there still carries the
     * fixed offset added on save.
     */
    suspend fun getLongValue(key: String): Any?

    suspend fun getPopupInAppSpecialPackage(): Any?

    suspend fun clearInAppPackages(): Any?
}
