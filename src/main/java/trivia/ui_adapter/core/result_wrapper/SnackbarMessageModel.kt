/*
 * Holds a snackbar error's text, duration and background color, plus an optional action.
 */
package trivia.ui_adapter.core.result_wrapper

import trivia.library.core.ColorResource

data class SnackbarMessageModel(
    val message: TextModel,
    val duration: GeneralDuration,
    val backgroundColorResource: ColorResource,
    val action: ActionModel? = null
)
