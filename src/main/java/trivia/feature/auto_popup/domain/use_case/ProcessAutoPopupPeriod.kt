/*
 * Decides whether a period-limited auto popup may be shown now. It first clears stale stored
 * records for the popup name, then asks the limit check, and only on success records the showing
 * and marks the name in AutoPopupMemory.cache. Cleanup must run before the limit check so outdated
 * records are not counted; a reached limit returns false with nothing saved.
 */
package trivia.feature.auto_popup.domain.use_case

import trivia.feature.auto_popup.domain.AutoPopupMemory
import trivia.feature.auto_popup.domain.AutoPopupName
import trivia.feature.auto_popup.domain.AutoPopupRepository
import trivia.feature.auto_popup.domain.model.AutoPopupLimit
import trivia.feature.auto_popup.domain.model.AutoPopupModel
import trivia.library.core.app_session.OffsetContainer

class ProcessAutoPopupPeriod(
    private val isPeriodLimitReached: IsAutoPopupPeriodLimitReached,
    private val updateAutoPopupPeriodData: UpdateAutoPopupPeriodData,
    private val popupRepository: AutoPopupRepository,
    private val offsetContainer: OffsetContainer
) {
    private suspend fun cleanup(name: String, id: String, periodMs: Long) {
        val dates = popupRepository.getLocalPopupIdsByName(name)
        if (dates.isEmpty()) return

        // The match is a substring test, so a stored id merely containing this id counts as the
        // same popup.
        if (dates.none { it.id.contains(id) }) {
            popupRepository.deleteByName(name)
            return
        }

        val lastShownAt: Long = dates.find { it.id.contains(id) }?.lastShownAt ?: return
        // Example: lastShownAt 1,000 and period 86,400,000 delete the records only once the time
        // exceeds 86,401,000; equal time keeps them.
        if (offsetContainer.currentTimeMillis() > (lastShownAt + periodMs)) {
            popupRepository.deleteByName(name)
        }
    }

    suspend operator fun invoke(name: AutoPopupName, model: AutoPopupModel): Boolean {
        // Without a configured period, one day is used.
        cleanup(name = name.value, id = model.id, periodMs = model.period ?: 86_400_000L)
        val limit: AutoPopupLimit = isPeriodLimitReached(
            id = name.value,
            popupId = model.id,
            maxCount = model.count,
            period = model.period ?: 86_400_000L
        )
        if (limit.isLimitReached) {
            return false
        }
        // Passes the limit just read, so the stored count continues from it.
        updateAutoPopupPeriodData.update(
            name = name.value,
            id = model.id,
            oldLimit = limit,
            periodMs = model.period ?: 86_400_000L
        )
        AutoPopupMemory.cache[name] = true
        return true
    }
}
