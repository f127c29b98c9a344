/*
 * Carries the image URL and tap targets that one image popup needs.
 */
package trivia.ui_adapter.auto_popup.model

import trivia.feature.auto_popup.domain.model.AutoPopupTarget

data class ImagePopupUIModel(
    val imageUrl: String,
    val actionTarget: AutoPopupTarget,
    val actionExternalTarget: String?
)
