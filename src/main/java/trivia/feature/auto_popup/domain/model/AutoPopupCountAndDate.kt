/*
 * One popup's id, its shown count, and its last-shown time.
 */
package trivia.feature.auto_popup.domain.model

data class AutoPopupCountAndDate(
    val id: String,
    val shownCount: Int,
    val lastShownAt: Long
)
