/*
 * Tracks how often and when each popup was shown, stored locally by name and id, and fetches a
 * popup's remote definition, which is null when unavailable.
 */
package trivia.feature.auto_popup.domain

import trivia.feature.auto_popup.domain.model.AutoPopupCountAndDate
import trivia.feature.auto_popup.domain.model.AutoPopupModel

interface AutoPopupRepository {
    suspend fun getLocalCountAndDate(
        id: String,
        popupId: String
    ): AutoPopupCountAndDate?

    suspend fun deleteByName(
        name: String
    )

    suspend fun getLocalPopupIdsByName(
        name: String
    ): List<AutoPopupCountAndDate>

    suspend fun saveCountAndDate(
        name: String,
        id: String,
        count: Int,
        lastShownAt: Long
    )

    suspend fun getImageAutoPopup(
        name: AutoPopupName
    ): AutoPopupModel?
}
