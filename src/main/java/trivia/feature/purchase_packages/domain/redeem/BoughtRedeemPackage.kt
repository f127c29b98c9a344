/*
 * Records that a special redeem package was used, as long as its id is among the current special
 * package ids. consumeRedeemPackage switches to the IO dispatcher, builds a storage key from the
 * id, works out an expiry time and persists it. It then posts a UsedSpecialPackageEvent on RxBus.
 * FilterRedeemSpecialPackage later reads these stored entries back.
 */
package trivia.feature.purchase_packages.domain.redeem

import kotlinx.coroutines.withContext
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.feature.purchase_packages.domain.model.UsedSpecialPackageEvent
import trivia.library.core.RxBus
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.encryption.Base64Helper
import trivia.library.core.providers.DispatcherProvider

class BoughtRedeemPackage(
    private val offsetContainer: OffsetContainer,
    private val redeemPackageRepository: RedeemPackageRepository,
    private val base64Helper: Base64Helper,
    private val dispatcherProvider: DispatcherProvider,
    private val getRedeemSpecialPackageIds: GetRedeemSpecialPackageIds
) {

    /**
     * timestamp defaults to the offset-adjusted clock, so callers only pass it to pin the time.
     */
    suspend fun consumeRedeemPackage(packageId: String, timestamp: Long = offsetContainer.currentTimeMillis()) {
        withContext(dispatcherProvider.io()) {
            val specialPackageIds = getRedeemSpecialPackageIds.getSpecialPackageIds()
            // If the special ids can't be loaded, the list is empty and nothing is stored or
            // posted.
            if (specialPackageIds.contains(packageId).not()) return@withContext

            // Stored key: the package id (or "." when blank) followed by its first character, then encoded
            val secureKey = packageId.ifBlank { "." }.let { it + it[0] }
            val redeemTime = redeemPackageRepository.getRedeemTime() ?: 0L
            val pp = redeemPackageRepository.getRedeemSpecialPackageDetail(packageId)
            val expireTime = pp?.expireTime
            // The expiry starts from the package's own positive expireTime, or from timestamp when
            // it is null or not positive, and redeemTime is added to the timestamp fallback.
            val newExpireTime = if (expireTime != null && expireTime > 0) {
                expireTime
            } else {
                timestamp
            } + redeemTime

            // If encoding returns null, nothing is persisted, but the event below is still posted.
            base64Helper.encode(secureKey)?.let { key ->
                redeemPackageRepository.persistRedeemSpecialPackage(key, newExpireTime)
            }

            RxBus.post(UsedSpecialPackageEvent(type = PurchasePackageType.REDEEM, packageId = packageId))
        }
    }
}
