/*
 * Holds a toast error's message text and how long the toast shows.
 */
package trivia.ui_adapter.core.result_wrapper

data class ToastMessageModel(
    val message: TextModel,
    val duration: GeneralDuration
)
