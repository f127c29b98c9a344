/*
 * Holds an error overlay's content: the message, plus an optional action and icon.
 */
package trivia.ui_adapter.core.result_wrapper

import trivia.library.core.DrawableResource

data class ErrorOverlayModel(
    var message: TextModel,
    var action: ActionModel?,
    var icon: DrawableResource?
)
