package trivia.feature.auto_popup.data

import trivia.feature.auto_popup.domain.model.AutoPopupCountAndDate
import trivia.library.database.entity.AutoPopupEntity

/**
 * The stored row's id, shown count and last show time.
 */
fun AutoPopupEntity.toCountAndDate() = AutoPopupCountAndDate(
    id = id,
    shownCount = count,
    lastShownAt = date
)
