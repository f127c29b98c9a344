/*
 * Reads redeem package lists from remote config and keeps per-key redeem timestamps in local
 * key-value storage. All three remote package keys are parsed through one shared Gson list type.
 * getRedeemPackages and getRedeemSpecialPackages turn any failure into Outcome.Error, but
 * getRedeemSpecialPackageDetail has no try, so its failures reach the caller. Timestamps are
 * written by persistRedeemSpecialPackage, read back by getLocalRedeemSpecialPackages and deleted
 * by removeRedeemKey, all under a key the caller picks.
 */
package trivia.feature.purchase_packages.data

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlinx.coroutines.withContext

import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.feature.purchase_packages.domain.model.redeem.ShopRedeemPackages
import trivia.feature.purchase_packages.domain.redeem.RedeemPackageRepository
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.keyvalue_storage.KeyValueStorage

internal class RedeemPackageDataRepository(
    private val remoteConfig: RemoteKeyValueStorage,
    private val keyValueStorage: KeyValueStorage,
    private val dispatcherProvider: DispatcherProvider,
) : RedeemPackageRepository {

    /**
     * A TypeToken subclass keeps the generic element type, so Gson builds PurchasePackage items
     * rather than untyped maps; every remote lookup below reuses it.
     */
    private val purchasePackageListType: Type =
        object : TypeToken<List<PurchasePackage>>() {}.type

    override suspend fun persistRedeemSpecialPackage(key: String, timestamp: Long) {
        withContext(dispatcherProvider.io()) {
            val editor = keyValueStorage.edit()
            editor.putLong(key, timestamp)
            // The edit is committed inside the io dispatcher, so the write finishes before this
            // suspend call returns.
            editor.commit()
        }
    }

    override suspend fun getRedeemTime(): Long {
        // Returns the remote value unchanged on the caller's dispatcher; its meaning as a duration
        // is left to callers.
        return (remoteConfig.getLong("post_buy_prevent_duration_ms"))
    }

    override suspend fun getRedeemPackages(): Outcome<ShopRedeemPackages> =
        withContext(dispatcherProvider.io()) {
            // Each !! turns a missing or unparsable list into an exception caught below, so one
            // bad key fails the whole result instead of giving a partial one.
            try {
                val shopRedeemSpecialPackage: List<PurchasePackage> =
                    remoteConfig.getModelFromType<List<PurchasePackage>>(
                        "shop_redeem_special_packages", purchasePackageListType
                    )!!

                val shopRedeemMultiplePackages: List<PurchasePackage> =
                    remoteConfig.getModelFromType<List<PurchasePackage>>(
                        "shop_redeem_multiple_packages", purchasePackageListType
                    )!!

                val shopRedeemSingularPackages: List<PurchasePackage> =
                    remoteConfig.getModelFromType<List<PurchasePackage>>(
                        "shop_redeem_singular_packages", purchasePackageListType
                    )!!

                return@withContext Outcome.Success(
                    ShopRedeemPackages(
                        specialPackages = shopRedeemSpecialPackage,
                        multiPackages = shopRedeemMultiplePackages,
                        singlePackages = shopRedeemSingularPackages
                    )
                )
            } catch (e: Throwable) {
                Outcome.Error<ShopRedeemPackages>(FailureType.Unknown(e))
            }
        }

    override suspend fun getRedeemSpecialPackageDetail(packageId: String): PurchasePackage? {
        // A blank id returns null without reading remote config.
        if (packageId.isBlank()) return null;
        else {
            // With no try here, a null special list throws from the !! straight out of this
            // method.
            return withContext(dispatcherProvider.default()) {
                val specialList: List<PurchasePackage> =
                    remoteConfig.getModelFromType<List<PurchasePackage>>(
                        "shop_redeem_special_packages", purchasePackageListType
                    )!!

                // The match is a substring test: packageId "abc" matches a stored "abc_1", and the
                // first such package in list order wins.
                return@withContext specialList.firstOrNull { specialPackage ->
                    specialPackage.packageId.contains(packageId)
                }
            }
        }
    }


    override suspend fun getRedeemSpecialPackages(): Outcome<List<PurchasePackage>> =
        withContext(dispatcherProvider.default()) {
            try {
                val specialPackages = arrayListOf<PurchasePackage>()

                val redeemSpecialPackages: List<PurchasePackage> =
                    remoteConfig.getModelFromType<List<PurchasePackage>>(
                        "shop_redeem_special_packages", purchasePackageListType
                    )!!
                // Shop specials come first, then only the REDEEM-type contest packages, in list
                // order. Example: 2 shop specials plus contest packages [REDEEM, other] give 3
                // items.
                if (redeemSpecialPackages.isNotEmpty()) {
                    specialPackages.addAll(redeemSpecialPackages)
                }

                val contestSpecialPackage: List<PurchasePackage> =
                    remoteConfig.getModelFromType<List<PurchasePackage>>("contest_special_packages", purchasePackageListType)!!
                if (contestSpecialPackage.isNotEmpty()) {
                    contestSpecialPackage.forEach { purchasePackage ->
                        if (purchasePackage.packageType == PurchasePackageType.REDEEM) {
                            specialPackages.add(purchasePackage)
                        }
                    }
                }

                return@withContext Outcome.Success(specialPackages)
            } catch (e: Throwable) {
                Outcome.Error<List<PurchasePackage>>(FailureType.Unknown(e))
            }
        }

    override suspend fun getLocalRedeemSpecialPackages(): Map<String, Long> =
        withContext(dispatcherProvider.default()) {
            try {
                // The storage read moves to io inside the default-dispatcher block. The mapping
                // after it stays on default.
                val allPairs = withContext(dispatcherProvider.io()) {
                    keyValueStorage.getAll()
                }
                // Only the stored timestamps (Long values) are kept
                return@withContext allPairs.mapNotNull { (key: String, value: Any?) ->
                    (value as? Long)?.let {
                        key to it
                    }
                }.toMap()
            } catch (e: Throwable) {
                // On failure an empty map is returned, so callers cannot tell an error from having
                // no stored timestamps.
                emptyMap<String, Long>()
            }
        }

    override suspend fun removeRedeemKey(key: String) {
        withContext(dispatcherProvider.io()) {
            val editor = keyValueStorage.edit()
            // Deletes only this key. Committing within the io block finishes the delete before
            // returning.
            editor.remove(key)
            editor.commit()
        }
    }

}
