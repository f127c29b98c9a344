/*
 * Maps a validation tag to its display label by resolving it through the screen's context.
 */
package trivia.flow.earning

import trivia.library.core.validation.ValidationTag
import trivia.ui_adapter.core.result_wrapper.getTagLabel

class ValidationTagLabelAction(private val screen: DepositScreen) : (ValidationTag) -> String {
    override fun invoke(tag: ValidationTag): String = screen.requireContext().getTagLabel(tag)
}
