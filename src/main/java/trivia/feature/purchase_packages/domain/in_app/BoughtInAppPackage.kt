/*
 * Records that an in-app special package was used, working on the IO dispatcher. Only ids listed
 * by getInAppSpecialPackageIds are handled; any other id does nothing and posts no event. If the
 * stored new-user special package id contains the given id, the NULLABLE_PLACE key is removed.
 * Otherwise a Base64-encoded padded key is persisted with a time limit, which
 * FilterInAppSpecialPackage later reads back. Both branches then post UsedSpecialPackageEvent on
 * RxBus.
 */
package trivia.feature.purchase_packages.domain.in_app

import javax.inject.Inject
import kotlinx.coroutines.withContext
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.feature.purchase_packages.domain.model.UsedSpecialPackageEvent
import trivia.library.core.RxBus
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.encryption.Base64Helper
import trivia.library.core.providers.DispatcherProvider

class BoughtInAppPackage @Inject constructor(
    private val offsetContainer: OffsetContainer,
    private val inAppPackageRepository: InAppPackageRepository,
    private val base64Helper: Base64Helper,
    private val dispatcherProvider: DispatcherProvider,
    private val getInAppSpecialPackageIds: GetInAppSpecialPackageIds,
) {
    suspend operator fun invoke(packageId: String, time: Long = offsetContainer.currentTimeMillis()) = withContext(dispatcherProvider.io()) {
        val inAppSpecialPackageIds = getInAppSpecialPackageIds.getSpecialPackageIds()

        if (inAppSpecialPackageIds.contains(packageId)) {
            val currentPackage = inAppPackageRepository.getNewUserSpecialPackage()
            val currentPackageId = currentPackage?.packageId.orEmpty()
            if (currentPackageId.isNotBlank() && currentPackageId.contains(packageId)) {
                inAppPackageRepository.removeInAppKey(NULLABLE_PLACE)
            } else {
                // A blank id becomes "." so first() below cannot throw on an empty string.
                val key = packageId.ifBlank { "." }
                // The stored key is the id with its first character appended
                val paddedKey = key + key.first()
                val packageList = inAppPackageRepository.fetchPackages() ?: 0L
                val expireTimeSeconds = inAppPackageRepository.getInAppSpecialPackageDetail(packageId)?.expireTime
                // A positive expireTime from the package detail takes the place of time, then
                // fetchPackages (0 if null) is added. For example, expireTime 5000 with 100 gives
                // 5100, and with no expireTime, time 7000 plus 100 gives 7100.
                val packageTime = (if (expireTimeSeconds != null && expireTimeSeconds > 0L) expireTimeSeconds else time) + packageList
                // If encoding returns null nothing is persisted, but the event below is still
                // posted.
                base64Helper.encode(paddedKey)?.let { encodedKey ->
                    inAppPackageRepository.persistInAppSpecialPackage(encodedKey, packageTime)
                }
            }

            RxBus.post(UsedSpecialPackageEvent(PurchasePackageType.IN_APP, packageId))
        }
    }
}
