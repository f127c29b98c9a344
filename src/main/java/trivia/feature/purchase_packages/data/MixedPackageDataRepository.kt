/*
 * Reads purchase-package data from a remote key-value store and keeps its failures from reaching
 * callers: each lookup runs inside runCatching, so a throwing read becomes null or an Error
 * outcome.
 */
package trivia.feature.purchase_packages.data

import java.lang.reflect.Type

import com.google.gson.reflect.TypeToken

import trivia.feature.purchase_packages.domain.mixed.MixedPackageRepository
import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.feature.purchase_packages.domain.model.mixed.ContestMixedPackages
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage

/**
[MixedPackageDataRepository]
Reads mixed-package data from remote config.
*/
class MixedPackageDataRepository(
    remoteConfig: RemoteKeyValueStorage,
    private val dispatcherProvider: DispatcherProvider,
) : MixedPackageRepository {

    private val remoteStorage: RemoteKeyValueStorage = remoteConfig
    /**
     * Gson cannot recover generic arguments from List::class, so this anonymous TypeToken subclass
     * captures List<PurchasePackage> for list-valued keys.
     */
    private val purchasePackageListType: Type =
        object : TypeToken<List<PurchasePackage>>() {}.type

    override suspend fun getAllMixedPackages(): String? =
        runCatching {
            // A blank stored value also maps to null, so callers see null for both an empty key
            // and a failed read.
            remoteStorage.getString("sticky_offer_title").takeIf { it.isNotBlank() }
        }.getOrNull()

    override suspend fun getPopupPackage(): PurchasePackage? =
        runCatching {
            remoteStorage.getModelFromClass("popup_special_package", PurchasePackage::class.java)
        }.getOrNull()

    override suspend fun getContestPackages(): Outcome<ContestMixedPackages> {
        val outcome = runCatching {
            // The !! throws inside runCatching when a list is missing, so either absent key turns
            // the whole call into an Error rather than a partial result.
            val anySpecialEnabled: List<PurchasePackage> = remoteStorage
                .getModelFromType<List<PurchasePackage>>("contest_special_packages", purchasePackageListType)!!
            val allPackages: List<PurchasePackage> = remoteStorage
                .getModelFromType<List<PurchasePackage>>("contest_packages", purchasePackageListType)!!
            ContestMixedPackages(anySpecialEnabled, allPackages)
        }
        return outcome.fold(
            onSuccess = { Outcome.Success(it) },
            onFailure = { Outcome.Error(FailureType.Unknown(it)) },
        )
    }
}
