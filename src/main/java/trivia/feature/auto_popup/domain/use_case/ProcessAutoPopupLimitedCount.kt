/*
 * Decides, and records, whether a popup with a lifetime show limit may appear on a screen. Stale
 * rows are purged first, then the stored count is checked against model.count. An approval
 * increments the count and flags the screen in AutoPopupMemory.
 */
package trivia.feature.auto_popup.domain.use_case

import trivia.feature.auto_popup.domain.AutoPopupMemory
import trivia.feature.auto_popup.domain.AutoPopupName
import trivia.feature.auto_popup.domain.AutoPopupRepository
import trivia.feature.auto_popup.domain.model.AutoPopupModel
import trivia.library.core.app_session.OffsetContainer

class ProcessAutoPopupLimitedCount(
    private val popupRepository: AutoPopupRepository,
    private val offsetContainer: OffsetContainer
) {

    private suspend fun cleanup(id: String, popupId: String) {
        val localData = popupRepository.getLocalPopupIdsByName(name = id)
        if (localData.isEmpty()) return

        // Rows stay when any stored id contains popupId as a substring. Otherwise the screen's
        // count starts over.
        if (localData.any { it.id.contains(popupId) }) {
            return
        } else {
            popupRepository.deleteByName(id)
        }
    }

    suspend operator fun invoke(
        screen: AutoPopupName,
        model: AutoPopupModel
    ): Boolean {
        // delete rows if all are wrong ids
        cleanup(screen.value, model.id)

        // fetch data
        val localData = popupRepository.getLocalCountAndDate(
            id = screen.value,
            popupId = model.id
        )

        // No time window applies here. With count 2, the first two calls store 1 and then 2, and
        // the third is refused. With count 0 the first call still passes, because no record exists
        // yet.
        val isLimitReached = localData != null && localData.shownCount >= model.count
        val existingCount = localData?.shownCount ?: 0

        if (isLimitReached) {
            return false
        } else {
            // Save data
            popupRepository.saveCountAndDate(
                screen.value,
                model.id,
                existingCount + 1,
                offsetContainer.currentTimeMillis()
            )

            AutoPopupMemory.cache[screen] = true
            return true
        }
    }

}
