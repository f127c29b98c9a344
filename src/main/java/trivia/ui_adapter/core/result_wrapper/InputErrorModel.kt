/*
 * Links one validation result to the messages for one input, matched by its tag and input tag;
 * joinedMessages flattens these messages for a snackbar.
 */
package trivia.ui_adapter.core.result_wrapper

import trivia.library.core.validation.ValidationTag

data class InputErrorModel(
    val tag: ValidationTag,
    val inputTag: String,
    val messages: List<TextModel>
)
