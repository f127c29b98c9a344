/*
 * Marks the new-user special package as started by handing its start time to the repository under
 * a fixed key.
 */
package trivia.feature.purchase_packages.domain.in_app

import trivia.library.core.app_session.OffsetContainer

class StartNewUserPackage(
    private val offsetContainer: OffsetContainer,
    private val inAppPackageRepository: InAppPackageRepository
) {
    /**
     * Callers may pass their own epoch; otherwise offsetContainer supplies the current time.
     */
    suspend fun startPackage(
        startTimeEpoch: Long = offsetContainer.currentTimeMillis()
    ) {
        // The start time is stored shifted by a fixed offset
        inAppPackageRepository.persistInAppSpecialPackage(
            key = "apwfjlksgaj",
            value = startTimeEpoch + 123456789L
        )
    }
}
