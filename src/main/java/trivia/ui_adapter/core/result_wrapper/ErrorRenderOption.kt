/*
 * Lists the ways a failure can be shown to the user, and each case carries the model it needs.
 * None shows nothing. InputErrorMessage holds one model per failing input. PopupMessage keeps the
 * FailureType next to its text, so a popup renderer gets both.
 */
package trivia.ui_adapter.core.result_wrapper

import trivia.library.core.wrapper.FailureType

sealed class ErrorRenderOption {
    object None : ErrorRenderOption()
    data class TextMessage(val model: TextModel) : ErrorRenderOption()
    data class ToastMessage(val model: ToastMessageModel) : ErrorRenderOption()
    data class SnackbarMessage(val model: SnackbarMessageModel) : ErrorRenderOption()
    data class ErrorOverlay(var model: ErrorOverlayModel) : ErrorRenderOption()
    data class InputErrorMessage(var models: List<InputErrorModel>) : ErrorRenderOption()
    data class PopupMessage(val model: TextModel, val failure: FailureType) : ErrorRenderOption()

    /**
     * None prints as "Nope". Each data subclass generates its own toString, which overrides this
     * one.
     */
    override fun toString(): String {
        return when (this) {
            is None -> "Nope"
            is TextMessage -> this.toString()
            is ToastMessage -> this.toString()
            is SnackbarMessage -> this.toString()
            is ErrorOverlay -> this.toString()
            is InputErrorMessage -> this.toString()
            is PopupMessage -> this.toString()
        }
    }
}
