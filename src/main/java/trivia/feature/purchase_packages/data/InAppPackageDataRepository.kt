/*
 * Reads purchasable packages from remote key-value config, combines them with a locally stored
 * new-user start timestamp, and wraps the results in Outcome values for the domain layer. Most
 * reads decode JSON lists with one shared Gson list type; a missing list hits a non-null
 * assertion, and the surrounding try turns it into an error outcome. The new-user package is put
 * first in the special lists and gets its expiry from getNewUserExpiresAt, which adds a remote
 * duration to the decoded stored timestamp. Local writes go through an editor and commit on the IO
 * dispatcher.
 */
package trivia.feature.purchase_packages.data

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.withContext
import trivia.feature.purchase_packages.domain.in_app.InAppPackageRepository
import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.feature.purchase_packages.domain.model.in_app.AllInAppPackages
import trivia.feature.purchase_packages.domain.model.in_app.ShopInAppPackages
import trivia.feature.purchase_packages.domain.model.mixed.ContestMixedPackages
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.rest_api.toFailure

class InAppPackageDataRepository(
    private val inAppPackageApi: InAppPackageApi,
    private val remoteKeyValueStorage: RemoteKeyValueStorage,
    private val keyValueStorage: KeyValueStorage,
    private val offsetContainer: OffsetContainer,
    private val dispatcherProvider: DispatcherProvider
) : InAppPackageRepository {

    /**
     * Captures the generic List<PurchasePackage> type so Gson can decode remote JSON into typed
     * lists despite erasure; every list read in this class reuses it.
     */
    private val purchasePackageListType = object : TypeToken<List<PurchasePackage>>() {}.type

    override suspend fun isVodafoneClient(authorization: String?): Outcome<Boolean> {
        return withContext(dispatcherProvider.io()) {
            try {
                // Any network or parsing throwable is mapped by toFailure into an Error outcome
                // instead of escaping the coroutine.
                val purchaseProfile = inAppPackageApi.fetchPurchaseProfile(authorization)
                Outcome.Success(purchaseProfile.isVodafoneClient)
            } catch (ex: Throwable) {
                Outcome.Error(ex.toFailure())
            }
        }
    }

    override suspend fun fetchPackages(): Long {
        // Reads a remote long under a post-buy duration key; no local storage or network call is
        // involved.
        return remoteKeyValueStorage.getLong("post_buy_prevent_duration_ms")
    }

    override suspend fun getShopInAppPackages(): Outcome<ShopInAppPackages> {
        return  withContext(dispatcherProvider.io()){
            try {
                val specialShopPackages: MutableList<PurchasePackage> =
                    remoteKeyValueStorage.getModelFromType<List<PurchasePackage>>(
                        "shop_special_packages",
                        purchasePackageListType
                    )!!.toMutableList()

                // Unlike the special list this one stays read-only, because nothing is inserted
                // into it.
                val shopMultiplePackages: List<PurchasePackage> =
                    remoteKeyValueStorage.getModelFromType<List<PurchasePackage>>(
                        "shop_multiple_packages",
                        purchasePackageListType
                    )!!

                val shopSingularPackages: List<PurchasePackage> =
                    remoteKeyValueStorage.getModelFromType<List<PurchasePackage>>(
                        "shop_singular_packages",
                        purchasePackageListType
                    )!!

                // Inserting at index 0 puts the new-user package before the remote shop specials,
                // so it is shown first whether or not its expiry window is still open.
                val currentPackage = getNewUserSpecialPackage()
                if (currentPackage != null)
                    specialShopPackages.add(0, currentPackage)

                 Outcome.Success(
                    ShopInAppPackages(
                        specialPackages = specialShopPackages,
                        multiPackages = shopMultiplePackages,
                        singlePackages = shopSingularPackages
                    )
                )

            } catch (ex: Throwable) {
                // Every failure here, including a missing remote list, becomes FailureType.Unknown
                // rather than the REST failure mapping used for the profile call.
                Outcome.Error(FailureType.Unknown(ex))
            }
        }
    }

    override suspend fun getInAppSpecialPackageDetail(packageId: String?): PurchasePackage? {
        // Null or blank ids return null at once, without building the special list.
        if (packageId.isNullOrBlank()) return null

        return withContext(dispatcherProvider.default()) {
            val specialList = getInAppSpecialPackages()
            if (specialList is Outcome.Success){
                // Matches case-insensitively and returns the first hit in the list's order, so the
                // new-user package wins over a later remote entry with the same id; an Error
                // outcome yields null.
                specialList.data.find { it.packageId.equals(packageId, ignoreCase = true) }
            } else {
                null
            }
        }
    }

    override suspend fun getLocalInAppSpecialPackages(): Map<String, Long> {
        return withContext(dispatcherProvider.io()) {
            try {
                val allPrefs = keyValueStorage.getAll()
                // Returns every stored entry whose value is a Long, whatever its key; entries of
                // other types are skipped, and a storage failure gives an empty map.
                allPrefs.entries
                    .filter { it.value is Long }
                    .associate { it.key to (it.value as Long) }
            } catch (ex: Throwable) {
                emptyMap()
            }
        }
    }

    override suspend fun getInAppSpecialPackages(): Outcome<List<PurchasePackage>> {
        return withContext(dispatcherProvider.default()) {
            try {
                // Order of the result is new-user package, shop specials, contest specials, then
                // the popup package.
                val specials = mutableListOf<PurchasePackage>()
                val currentPackage = getNewUserSpecialPackage()
                if (currentPackage != null) {
                    specials.add(currentPackage)
                }
                val shopSpecialList: List<PurchasePackage> =
                    remoteKeyValueStorage.getModelFromType<List<PurchasePackage>>(
                        "shop_special_packages",
                        purchasePackageListType
                    )!!

                if (shopSpecialList.isNotEmpty())
                    specials.addAll(shopSpecialList)

                val contestSpecialList: List<PurchasePackage> =
                    remoteKeyValueStorage.getModelFromType<List<PurchasePackage>>(
                        "contest_special_packages",
                        purchasePackageListType
                    )!!
                if (contestSpecialList.isNotEmpty()) {
                    // REDEEM packages are dropped only from the contest list and the popup entry;
                    // shop specials and the new-user package are kept whatever their type.
                    contestSpecialList.forEach { purchasePackage ->
                        if (purchasePackage.packageType != PurchasePackageType.REDEEM) {
                            specials.add(purchasePackage)
                        }
                    }
                }
                // A missing popup package is allowed here and simply adds nothing, unlike the list
                // keys which fail the whole call.
                val popupSpecial: PurchasePackage? = remoteKeyValueStorage.getModelFromClass(
                    "popup_special_package",
                    PurchasePackage::class.java
                )

                if (popupSpecial != null && popupSpecial.packageType != PurchasePackageType.REDEEM) {
                    specials.add(popupSpecial)
                }
                Outcome.Success(specials)
            } catch (ex: Throwable) {
                Outcome.Error(FailureType.Unknown(ex))
            }
        }
    }

    /**
     * Stores a long under the caller's key on the IO dispatcher; the same storage backs
     * getLocalInAppSpecialPackages and the new-user timestamp.
     */
    override suspend fun persistInAppSpecialPackage(key: String, value: Long) {
        withContext(dispatcherProvider.io()) {
            val editor = keyValueStorage.edit()
            editor.putLong(key, value)
            editor.commit()
        }
    }

    override suspend fun removeInAppKey(key: String) {
        withContext(dispatcherProvider.io()) {
            val editor = keyValueStorage.edit()
            editor.remove(key)
            editor.commit()
        }
    }


    override suspend fun getInAppPackages(): Outcome<AllInAppPackages> {
        // Builds the shop group the same way getShopInAppPackages does, then adds contest lists
        // and the popup package; any missing list fails the whole result.
        return  withContext(dispatcherProvider.io()) {
            try {
                val specialShopPackages: MutableList<PurchasePackage> =
                    remoteKeyValueStorage.getModelFromType<List<PurchasePackage>>(
                        "shop_special_packages",
                        purchasePackageListType
                    )!!.toMutableList()

                val shopMultiplePackages: List<PurchasePackage> =
                    remoteKeyValueStorage.getModelFromType<List<PurchasePackage>>(
                        "shop_multiple_packages",
                        purchasePackageListType
                    )!!

                val shopSingularPackages: List<PurchasePackage> =
                    remoteKeyValueStorage.getModelFromType<List<PurchasePackage>>(
                        "shop_singular_packages",
                        purchasePackageListType
                    )!!

                val currentPackage = getNewUserSpecialPackage()
                if (currentPackage != null)
                    specialShopPackages.add(0, currentPackage)

                val contestSpecialList: List<PurchasePackage> =
                    remoteKeyValueStorage.getModelFromType<List<PurchasePackage>>(
                        "contest_special_packages",
                        purchasePackageListType
                    )!!

                val contestPackages: List<PurchasePackage> =
                    remoteKeyValueStorage.getModelFromType<List<PurchasePackage>>(
                        "contest_packages",
                        purchasePackageListType
                    )!!

                val popupPackage: PurchasePackage? = remoteKeyValueStorage.getModelFromClass(
                    "popup_special_package",
                    PurchasePackage::class.java
                )

                Outcome.Success(
                    AllInAppPackages(
                        shopInAppPackages = ShopInAppPackages(
                            specialPackages = specialShopPackages,
                            multiPackages = shopMultiplePackages,
                            singlePackages = shopSingularPackages
                        ),
                        contestInAppPackages = ContestMixedPackages(
                            specialPackages = contestSpecialList,
                            multiPackages = contestPackages
                        ),
                        popupInAppSpecialPackage = if (popupPackage?.packageType == PurchasePackageType.REDEEM) null else popupPackage
                    )
                )
            } catch (ex: Throwable) {
                Outcome.Error(FailureType.Unknown(ex))
            }
        }
    }


    override suspend fun canBuyNewUserPackage(): Boolean {
        // With no stored timestamp the package can't be bought.
        val newUserExpiresAt = getNewUserExpiresAt() ?: return false
        val currentTimeMillis = offsetContainer.currentTimeMillis()
        // Example: if the window ends at 1,086,400,000 and the offset clock reads 1,000,000,000,
        // this returns true; once the clock reaches that value the stored key is removed, so later
        // calls find no timestamp and return false directly.
        if (currentTimeMillis < newUserExpiresAt){
            return true
        }else{
            removeInAppKey("apwfjlksgaj")
            return false
        }
    }

    override suspend fun getNewUserSpecialPackage(): PurchasePackage? {
        // No remote new-user package means none is offered, whatever the stored timestamp.
        val newUserPackage: PurchasePackage = remoteKeyValueStorage.getModelFromClass(
            "new_user_special_package",
            PurchasePackage::class.java
        ) ?: return null

        // A missing timestamp becomes 0, so the check below fails and the package is returned with
        // its remote fields unchanged.
        val newUserExpiresAt = getNewUserExpiresAt() ?: 0L
        val currentTimeMillis = offsetContainer.currentTimeMillis()
        return if (currentTimeMillis < newUserExpiresAt) {
            // Only while the window is open is expireTime replaced with the computed end of the
            // window.
            newUserPackage.copy(expireTime = newUserExpiresAt)
        } else {
            newUserPackage
        }
    }

    /**
     * Returns null when nothing is stored, since 0 is the read default and counts as absent.
     */
    suspend fun getNewUserExpiresAt(): Long? = withContext(dispatcherProvider.io()) {
        val storedTimeStamp: Long = keyValueStorage.getLong("apwfjlksgaj", 0L)
        if (storedTimeStamp == 0L) {
            null
        } else {
            // The stored timestamp is shifted by a fixed offset
            val originalTimeStamp = storedTimeStamp - 123456789L
            // The duration is read from remote config on each call, so a changed remote value
            // moves the end of the window for users who already started it.
            val newUserPackageDurationMilliseconds = getNewUserPackageDurationMs()
            originalTimeStamp + newUserPackageDurationMilliseconds
        }
    }


    suspend fun getNewUserPackageDurationMs(): Long {
        return remoteKeyValueStorage.getLong("new_user_package_duration_ms")
    }
}
