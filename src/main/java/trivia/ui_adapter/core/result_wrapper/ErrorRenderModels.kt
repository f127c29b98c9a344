package trivia.ui_adapter.core.result_wrapper

import trivia.library.core.StringResource

/**
 * Literal text wins over textResource; with neither set, this returns an empty string.
 */
fun TextModel.resolveText(stringResResolver: (StringResource) -> CharSequence): CharSequence {
    return text
        ?: takeIf { textResource != null }?.let {
            stringResResolver.invoke(textResource!!)
        } ?: ""
}

/** An input error's messages, one a line, as a snackbar shows them where no input holds them. */
fun ErrorRenderOption.InputErrorMessage.joinedMessages(stringResResolver: (StringResource) -> CharSequence): String =
    models.flatMap { it.messages }.joinToString("\n") { it.resolveText(stringResResolver) }
