/*
 * Whether a popup's show limit is reached, plus its stored record if any.
 */
package trivia.feature.auto_popup.domain.model

data class AutoPopupLimit(
    val isLimitReached: Boolean,
    val countAndDate: AutoPopupCountAndDate?
)
