package trivia.flow.earning

import trivia.library.core.validation.ValidationTag
import trivia.ui_adapter.core.result_wrapper.getTagLabel

internal class TagLabelProvider(
    private val screen: DepositScreen
) : (ValidationTag) -> String {

    /**
     * requireContext throws IllegalStateException if the screen is not attached to a context when
     * a label is requested.
     */
    override fun invoke(validationTag: ValidationTag): String = screen.requireContext().getTagLabel(validationTag)
}
