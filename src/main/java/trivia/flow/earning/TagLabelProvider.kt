package trivia.flow.earning

import trivia.library.core.validation.ValidationTag
import trivia.ui_adapter.core.result_wrapper.getTagLabel

/**
 * Looks up each tag's label through the screen's context on every call.
 * requireContext throws IllegalStateException if the screen is not attached to a context when a label is requested.
 */
internal class TagLabelProvider(private val screen: DepositScreen) : (ValidationTag) -> String {
    override fun invoke(tag: ValidationTag) = screen.requireContext().getTagLabel(tag)
}
