/*
 * A remote popup definition with an id, an image URL, optional targets, a count, a period type and
 * an optional period.
 */
package trivia.feature.auto_popup.domain.model

import trivia.feature.purchase_packages.domain.model.PopupPeriodType

data class AutoPopupModel(
    val id: String,
    val imageUrl: String,
    val target: AutoPopupTarget?,
    val externalTarget: String?,
    val count: Int,
    val periodType: PopupPeriodType,
    val period: Long?
)
