/*
 * Popup schedule data: a count, a period type and an optional period value.
 */
package trivia.feature.purchase_packages.domain.model

data class PopupPeriod(
    val id: String,
    val count: Int,
    val periodType: PopupPeriodType,
    val period: Long?,
)
