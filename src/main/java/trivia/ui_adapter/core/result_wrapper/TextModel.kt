/*
 * Holds text given directly or as a string resource. resolveText uses the text first, then the
 * resource, and otherwise an empty string.
 */
package trivia.ui_adapter.core.result_wrapper

import trivia.library.core.StringResource

data class TextModel(
    val text: CharSequence? = null,
    val textResource: StringResource? = null
) {
    /**
     * Builds a model from a resource only and leaves text null.
     */
    constructor(content: StringResource) : this(null, content)
}
