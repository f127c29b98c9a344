package trivia.feature.auto_popup.data

import trivia.feature.auto_popup.domain.model.AutoPopupCountAndDate
import trivia.library.database.entity.AutoPopupEntity

/**
 * Renames the stored fields: count becomes shownCount and date becomes lastShownAt.
 */
fun AutoPopupEntity.toCountAndDate() = AutoPopupCountAndDate(
    id = id,
    shownCount = count,
    lastShownAt = date
)
