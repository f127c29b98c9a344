/*
 * Pairs a label string resource with the callback that an error action runs.
 */
package trivia.ui_adapter.core.result_wrapper

import trivia.library.core.StringResource

data class ActionModel(
    val textResource: StringResource,
    val block: () -> Unit
)
