package trivia.feature.auto_popup.domain

import trivia.feature.auto_popup.domain.model.AutoPopupCountAndDate
import trivia.feature.auto_popup.domain.model.AutoPopupModel

interface AutoPopupRepository {
    /**
     * Null when no stored row matches both name and id.
     */
    suspend fun getLocalCountAndDate(
        name: String,
        id: String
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
        date: Long
    )

    /**
     * Null for names without a remote entry or when loading fails.
     */
    suspend fun getImageAutoPopup(
        name: AutoPopupName
    ): AutoPopupModel?
}
