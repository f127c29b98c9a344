/*
 * Maps a domain popup to its UI model, defaulting a missing target to AutoPopupTarget.NONE and
 * passing externalTarget through even when null.
 */
package trivia.ui_adapter.auto_popup.model

import trivia.feature.auto_popup.domain.model.AutoPopupModel
import trivia.feature.auto_popup.domain.model.AutoPopupTarget

fun AutoPopupModel.toImagePopupUIModel() = ImagePopupUIModel(
    imageUrl = imageUrl,
    actionTarget = target ?: AutoPopupTarget.NONE,
    actionExternalTarget = externalTarget
)
