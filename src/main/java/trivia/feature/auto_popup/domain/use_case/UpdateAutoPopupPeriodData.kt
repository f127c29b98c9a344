/*
 * Saves the show count and window start for a popup after it has been allowed, either extending
 * the current period window or starting a new one.
 */
package trivia.feature.auto_popup.domain.use_case

import trivia.feature.auto_popup.domain.AutoPopupRepository
import trivia.feature.auto_popup.domain.model.AutoPopupLimit
import trivia.library.core.app_session.OffsetContainer

class UpdateAutoPopupPeriodData(
    private val popupRepository: AutoPopupRepository,
    private val offsetContainer: OffsetContainer
) {
    suspend fun update(name: String, id: String, oldLimit: AutoPopupLimit, periodMs: Long) {
        val countAndPeriod = oldLimit.countAndDate
        val lastShownAtPlusPeriod = (countAndPeriod?.lastShownAt ?: 0L) + periodMs
        // Example: lastShownAt 10,000, period 5,000, shownCount 2; at 14,000 it saves count 3
        // keeping 10,000, at 15,001 it saves count 1 with the current time.
        if (offsetContainer.currentTimeMillis() <= lastShownAtPlusPeriod) {
            popupRepository.saveCountAndDate(
                name,
                id,
                count = (oldLimit.countAndDate?.shownCount ?: 0) + 1,
                lastShownAt = oldLimit.countAndDate?.lastShownAt ?: offsetContainer.currentTimeMillis(),
            )
        } else {
            popupRepository.saveCountAndDate(
                name,
                id,
                count = 1,
                lastShownAt = offsetContainer.currentTimeMillis(),
            )
        }
    }
}
